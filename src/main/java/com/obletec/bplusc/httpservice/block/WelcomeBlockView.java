/*
 * Builds a rotating welcome banner of cover pages from a list of BookInfo entries, shown by a
 * PaperPagerView with a PollingTextView indicator inside the inflated advertising layout. The
 * constructor sets the page count and decodes a shared placeholder bitmap. showBlock then builds
 * one FrameLayout per page; each starts on the placeholder while an ImageLoadTask is posted for
 * its real image, and the pages go into the pager. ImageHandler retries pending loads and frees
 * the placeholder once all have loaded. recycle2 tears down in order: it stops the pager, cancels
 * loads, drops views and lists, then recycles bitmaps.
 */
package com.obletec.bplusc.httpservice.block;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.view.BaseSeparatorView;
import com.obletec.bplusc.view.BookInfo;
import com.solritra.client.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WelcomeBlockView extends BaseSeparatorView {
    /**
     * Stays -1 unless auth is "1" and a bookId string is given; it is passed on to PaperPagerView.
     */
    private Long blockId;
    
    /**
     * This is the same list object the caller passed in, so the constructor's append and
     * recycle2's clear both affect the caller's list.
     */
    private ArrayList items;
    
    private PollingTextView pageControl;
    
    private FrameLayout adContainer;
    
    PaperPagerView pageSwitcher;
    
    /**
     * Holds one ImageHolder per built page, in page order. ImageHandler scans it to retry loads,
     * and recycle2 frees the shown bitmaps through it.
     */
    ArrayList imageHolders;
    
    List pageViews;
    
    /**
     * Index into items for the next page to build; it wraps to 0, so items repeat across pages.
     */
    private int currentIndex = 0;
    
    /**
     * Number of pages to build, which can differ from itemCount.
     */
    private int pageCount;
    
    /**
     * Number of entries originally passed in, before any duplication; it goes to the indicator and
     * the pager.
     */
    private int itemCount;
    
    /**
     * Placeholder shared by every page until its own image loads. It is recycled by ImageHandler
     * once all loads finish, or by recycle2.
     */
    Bitmap backgroundBitmap = null;
    
    /**
     * Created in the constructor, so posted load tasks run on the looper of the thread that built
     * this view.
     */
    private Handler handler = null;
    
    /**
     * Maps a local file path to a SoftReference of its scaled bitmap. The garbage collector may
     * clear an entry, and ImageLoadTask checks for that.
     */
    Map imageCache;
    
    private BitmapFactory.Options decodeOptions;
    
    /**
     * Unscaled decodes, kept only so recycle2 can recycle them; the views display the scaled
     * copies.
     */
    ArrayList bitmaps = null;
    
    /**
     * Only the most recently posted task is kept here. recycle2 removes that one from the queue
     * and relies on loadCancelled for any others.
     */
    private ImageLoadTask loadTask = null;
    
    boolean loadCancelled = false;
    
    boolean destroyed = false;
    
    /**
     * When true, buildPages skips the title, logo, share icon and last-page image, and leaves the
     * description text empty.
     */
    private boolean textHidden = false;
    
    /**
     * Vertical offset of the last-page image: half the content height plus half of what is left
     * below that after the image's height. Example: content height 1200 and image height 100 give
     * 600 + (600 - 100) / 2 = 850. Field initializers run after super returns, so context is
     * already set here.
     */
    private int imageTopMargin = (int) (getContentHeight() / 2 + (getContentHeight() / 2 - context.getResources()
            .getDimension(R.dimen.welcome_particular_height)) / 2);
    
    View.OnClickListener imageClickListener = new PaperClickListener(this);
    
    View.OnClickListener shareClickListener = new LoginClickListener(this);
    
    private ImageHandler imageHandler = new ImageHandler(this);
    
    public WelcomeBlockView(Context context, ArrayList books, String auth,
            String bookId) {
        super(context, "", "");
        handler = new Handler();
        imageCache = new HashMap();
        // Long.parseLong throws NumberFormatException if auth is "1" but bookId is not a number.
        if (auth != null && auth.equals("1") && bookId != null) {
            blockId = Long.parseLong(bookId);
        } else {
            blockId = -1l;
        }
        items = books;
        pageControl = new PollingTextView(this.context);
        // container is the layout that initContent inflates; adContainer is where the pager and
        // the indicator go.
        adContainer = (FrameLayout) container
                .findViewById(R.id.advertsingframelayout);
        /**
         * 图片加载用的ImageHolder列表
         */
        imageHolders = new ArrayList();
        /**
         * 轮播需要的view
         */
        pageViews = new ArrayList();
        bitmaps = new ArrayList();
        /**
         * 数据的个数
         */
        pageCount = books.size();
        // itemCount keeps the real entry count. pageCount is then adjusted: 2 entries give 4 pages
        // (items 0, 1, 0, 1), 1 entry gives 1 page, and any other n gives n pages.
        itemCount = pageCount;
        /**
         * 两条数据时页数设为4，一条数据时页数为1
         */
        if (pageCount == 2) {
            pageCount = 4;
        }
        if (itemCount == 1) {
            pageCount = 1;
        }
        // A single entry is appended again, so the caller's list holds two references to the same
        // BookInfo. Only one page is still built.
        if (books.size() == 1) {
            BookInfo bookInfo = new BookInfo();
            books.add((BookInfo) books.get(0));
        }
        int screenWidth = getScreenWidth();
        decodeOptions = new BitmapFactory.Options();
        // The placeholder is decoded twice. The first pass only fills outWidth and outHeight,
        // which size the scale matrix, and the second pass decodes the pixels.
        decodeOptions.inJustDecodeBounds = true;
        /*********************************** 虚拟的背景(本地) ***********************************/
        InputStream boundsStream = this.context.getResources()
                .openRawResource(R.drawable.offline_loading_bg);
        backgroundBitmap = BitmapFactory.decodeStream(boundsStream, null,
                decodeOptions);
        closeQuietly(boundsStream);
        int outWidth = decodeOptions.outWidth;
        int outHeight = decodeOptions.outHeight;
        Matrix createScaleMatrix2 = createScaleMatrix(outWidth, outHeight,
                screenWidth);
        decodeOptions.inJustDecodeBounds = false;
        InputStream imageStream = this.context.getResources()
                .openRawResource(R.drawable.offline_loading_bg);
        Bitmap decodeStream = BitmapFactory.decodeStream(imageStream, null,
                decodeOptions);
        closeQuietly(imageStream);
        // The scaled copy fills screen width by content height. The unscaled decode is kept in
        // bitmaps for recycle2.
        backgroundBitmap = Bitmap.createBitmap(decodeStream, 0, 0, outWidth,
                outHeight, createScaleMatrix2, true);
        /*********************************** 虚拟的背景 ***********************************/
        bitmaps.add(decodeStream);
        decodeOptions = null;
    }
    
    /**
     * Ignores an IOException from close, because the resource has already been read by then.
     */
    private static void closeQuietly(InputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
        }
    }
    
    /**
     * Builds a matrix that stretches an i by i2 image to i3 wide and the content height tall. Each
     * axis is scaled on its own, so the aspect ratio is not kept. Example: i=540, i2=960, i3=1080
     * and content height 1920 give a scale of 2 on both axes. i and i2 must be nonzero.
     */
    final Matrix createScaleMatrix(int i, int i2, int i3) {
        float contentHeight = getContentHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) i3) / i, contentHeight / i2);
        return matrix;
    }
    
    /**
     * Does not decode here; it queues an ImageLoadTask on handler, which later fills imageHolder
     * on that handler's looper.
     */
    final void loadImage(String str, ImageHolder imageHolder) {
        loadTask = new ImageLoadTask(this, str, imageHolder);
        handler.post(loadTask);
    }
    
    /**
     * Builds pageCount pages into pageViews and imageHolders, taking items in turn from items.
     * Each FrameLayout stacks, in order: the cover, a play button, the title, logo and share icon
     * when text is shown, an extra image on the last page, and a description line.
     */
    private void buildPages() {
        for (int i = 0; i < pageCount; i++) {
            /**
             * 最外层
             */
            FrameLayout frameLayout = new FrameLayout(context);
            // -1 is MATCH_PARENT and -2 is WRAP_CONTENT in the layout params used here.
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            /**
             * 最外层里的第一个ImageView
             */
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            linearLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ImageView coverImageView = new ImageView(context);
            ImageHolder holder = new ImageHolder(this);
            coverImageView.setPadding(0, 0, 0, 0);
            coverImageView.setOnClickListener(imageClickListener);
            // Tag order matters. ImageHandler reads index 0 (the local image path), and
            // PaperClickListener reads index 4 (show type) and index 5 (detail URL).
            String[] pageTag = new String[] {
                    ((BookInfo) items.get(currentIndex)).description,
                    ((BookInfo) items.get(currentIndex)).title,
                    ((BookInfo) items.get(currentIndex)).coverUrl,
                    ((BookInfo) items.get(currentIndex)).status,
                    ((BookInfo) items.get(currentIndex)).author,
                    ((BookInfo) items.get(currentIndex)).bookId };
            coverImageView.setTag(pageTag);
            // Every page starts on the shared placeholder until its load task sets the real
            // bitmap.
            coverImageView.setImageBitmap(backgroundBitmap);
            holder.loadState = 0;
            
            coverImageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            linearLayout.addView(coverImageView);
            frameLayout.addView(linearLayout);
            holder.imageView = coverImageView;
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            loadImage(((BookInfo) items.get(currentIndex)).description, holder);
            imageHolders.add(holder);
            /**
             * play ImageView
             */
            LinearLayout playLinearLayout = new LinearLayout(context);
            playLinearLayout.setGravity(Gravity.CENTER);
            
            ImageView paperPlayImageView = new ImageView(context);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) context
                    .getResources().getDimension(R.dimen.welcome_play_width),
                    (int) context.getResources().getDimension(
                            R.dimen.welcome_play_height));
            
            paperPlayImageView.setLayoutParams(params);
            paperPlayImageView.setBackgroundDrawable(context.getResources()
                    .getDrawable(R.drawable.welcome_play));
            playLinearLayout.addView(paperPlayImageView);
            
            // author holds the show type. Values other than "0", "1" and "3" leave the play button
            // at a new view's default, which is visible.
            frameLayout.addView(playLinearLayout);
            /**
             * 类型为1或者3时显示播放按钮
             */
            if ("1".equals(((BookInfo) items.get(currentIndex)).author)
                    || "3".equals(((BookInfo) items.get(currentIndex)).author)) {
                playLinearLayout.setVisibility(View.VISIBLE);
            } else if ("0".equals(((BookInfo) items.get(currentIndex)).author)) {
                /**
                 * 类型为0时隐藏播放按钮
                 */
                playLinearLayout.setVisibility(View.INVISIBLE);
            }
            currentIndex++;
            // With 2 items and 4 pages, this wrap makes the pages use items 0, 1, 0, 1.
            currentIndex = currentIndex < items.size() ? currentIndex : 0;
            
            if (!textHidden) {
                /**
                 * 标题
                 */
                LinearLayout workerLinearLayout = new LinearLayout(context);
                workerLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                TextView workerTextView = new TextView(context);
                workerTextView.setText(context.getResources().getString(
                        R.string.welcome_title));
                workerTextView
                        .setTextSize(
                                TypedValue.COMPLEX_UNIT_PX,
                                (int) context
                                        .getResources()
                                        .getDimension(
                                                R.dimen.paper_welcome_title_textsize));
                workerTextView.setTextColor(context.getResources().getColor(
                        R.color.white));
                LinearLayout.LayoutParams workerTextViewParams = new LinearLayout.LayoutParams(-2, -2);
                workerTextViewParams.topMargin = (int) context.getResources()
                        .getDimension(R.dimen.welcome_title_textsize_topmargin);
                workerTextView.setLayoutParams(workerTextViewParams);
                workerLinearLayout.addView(workerTextView);
                frameLayout.addView(workerLinearLayout);

                LinearLayout textWLinearLayout = new LinearLayout(context);
                /**
                 * logo图标
                 */
                ImageView shadowImaegeView;
                shadowImaegeView = new ImageView(context);
                shadowImaegeView.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.welcome_sleek));
                
                LinearLayout.LayoutParams logoImageViewParams = new LinearLayout.LayoutParams(
                        (int) context.getResources().getDimension(
                                R.dimen.welcome_paper_logo_width),
                        (int) context.getResources().getDimension(
                                R.dimen.welcome_paper_logo_height));
                
                shadowImaegeView.setLayoutParams(logoImageViewParams);
                /**
                 * 用来放置右边分享的ImageView
                 */
                LinearLayout textWRightDownLinearLayout = new LinearLayout(
                        context);
                textWRightDownLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1,
                        -1));
                /**
                 * 设置右边的分享图标
                 */
                textWRightDownLinearLayout.setGravity(Gravity.RIGHT);
                ImageView textWRightDownImageView = new ImageView(context);
                textWRightDownImageView.setBackgroundDrawable(context
                        .getResources().getDrawable(R.drawable.welcome_share));
                LinearLayout.LayoutParams textWRightDownImageViewParams = new LinearLayout.LayoutParams(
                        (int) context.getResources().getDimension(
                                R.dimen.welcome_share_width),
                        (int) context.getResources().getDimension(
                                R.dimen.welcome_share_height));
                textWRightDownImageView
                        .setLayoutParams(textWRightDownImageViewParams);
                textWRightDownLinearLayout.addView(textWRightDownImageView);
                textWRightDownImageView.setOnClickListener(shareClickListener);
                // Shares the cover's tag array, so the share icon carries the same item data.
                textWRightDownImageView.setTag(pageTag);
                
                textWLinearLayout.addView(shadowImaegeView);
                textWLinearLayout.addView(textWRightDownLinearLayout);
                frameLayout.addView(textWLinearLayout);
            }
            /**
             * 最后一页额外添加的图片
             */
            if (i == pageCount - 1 && !textHidden) {
                // Only the last page gets this image. It is right-aligned and pushed down by
                // imageTopMargin.
                LinearLayout rightLineayLayout = new LinearLayout(context);
                LinearLayout.LayoutParams rightLineayLayoutParams = new LinearLayout.LayoutParams(-1, -2);
                ImageView particularBg = new ImageView(context);
                particularBg.setBackgroundDrawable(context.getResources()
                        .getDrawable(R.drawable.welcome_sleek));
                LinearLayout.LayoutParams particularBgParams = new LinearLayout.LayoutParams(
                        (int) context.getResources().getDimension(
                                R.dimen.welcome_particular_width),
                        (int) context.getResources().getDimension(
                                R.dimen.welcome_particular_height));
                particularBgParams.topMargin = imageTopMargin;
                particularBg.setLayoutParams(particularBgParams);
                rightLineayLayout.setLayoutParams(rightLineayLayoutParams);
                rightLineayLayout.setGravity(Gravity.RIGHT);
                rightLineayLayout.addView(particularBg);
                frameLayout.addView(rightLineayLayout);
            }
            /**
             * 说明文字
             */
            LinearLayout rightLineayLayout1 = new LinearLayout(context);
            LinearLayout.LayoutParams rightLineayLayoutParams1 = new LinearLayout.LayoutParams(-1, -1);
            TextView particularText = new TextView(context);
            LinearLayout.LayoutParams particularTextParams = new LinearLayout.LayoutParams(-1, -2);
            particularText.setGravity(Gravity.RIGHT);
            // Puts the description text just under the last-page image. Example: 850 + 100 height
            // + 20 margin gives a top margin of 970 px.
            particularTextParams.topMargin = (int) (imageTopMargin
                    + context.getResources().getDimension(
                            R.dimen.welcome_particular_height) + context
                    .getResources().getDimension(
                            R.dimen.welcome_particular_topmargin));
            // A fixed 15 px, not a dimension resource, so it does not scale with screen density.
            particularTextParams.rightMargin = 15;
            particularText.setLayoutParams(particularTextParams);
            // With textHidden set, the TextView is still added but left empty, so every page keeps
            // the same layering.
            if (!textHidden) {
                particularText.setText(context.getResources().getString(
                        R.string.welcome_particular_text));
            }
            particularText
                    .setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            (int) context
                                    .getResources()
                                    .getDimension(
                                            R.dimen.welcome_particular_textsize));
            particularText.setTextColor(context.getResources().getColor(
                    R.color.white));
            
            rightLineayLayout1.setLayoutParams(rightLineayLayoutParams1);
            rightLineayLayout1.addView(particularText);
            frameLayout.addView(rightLineayLayout1);
            /**
             * paperPageView Items里放的是FrameLayout
             */
            pageViews.add(frameLayout);
        }
    }
    
    /**
     * Width in pixels of the default display; it is the target width of every scaled bitmap.
     */
    final int getScreenWidth() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
    }
    
    /**
     * Display height minus the status bar height stored in ReaderPreferences, e.g. 1920 - 72 =
     * 1848. It is the target height of every scaled bitmap and the base of imageTopMargin.
     */
    private int getContentHeight() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int initHeight = ReaderPreferences.getStatusBarHeight();
        return windowManager.getDefaultDisplay().getHeight() - initHeight;
    }
    
    /**
     * 加载书封信息
     */
    public final void showBlock() {
        // Setting textHidden before buildPages is what strips the text overlays from all pages;
        // the indicator gets the same flag.
        textHidden = true;
        pageControl.setData(items, itemCount, textHidden);
        pageControl.resetIndex();
        pageControl.setOrientation(0);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                -1, (int) context.getResources().getDimension(
                        R.dimen.pageControl_height));
        layoutParams.gravity = Gravity.TOP;
        // Puts the indicator below the last-page image area: imageTopMargin plus that image's
        // height plus the indicator's own top margin.
        layoutParams.topMargin = (int) (imageTopMargin
                + context.getResources().getDimension(
                        R.dimen.welcome_particular_height) + context
                .getResources().getDimension(
                        R.dimen.welcome_pageControl_topmargin));
        pageControl.setLayoutParams(layoutParams);
        pageControl.updateLabel(pageControl.getIndex());
        // Pages must exist before the pager is created, because the pager receives pageViews.
        buildPages();
        pageSwitcher = new PaperPagerView(context, pageControl, pageViews,
                adContainer, itemCount, blockId);
        pageSwitcher.resetOffset();
        pageSwitcher.resetSlots();
        pageSwitcher.setLongClickable(true);
        pageSwitcher.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The pager is added before the indicator, so the indicator draws on top.
        adContainer.addView(pageSwitcher);
        adContainer.addView(pageControl);
    }
    
    @Override
    protected final void initContent() {
        // Supplies container, where the constructor looks up adContainer.
        container = (LinearLayout) inflater.inflate(R.layout.advertsing, null);
    }
    
    @Override
    public final void recycle2() {
        int i = 0;
        if (this.pageSwitcher != null) {
            this.pageSwitcher.stopAutoAdvance();
        }
        this.pageControl = null;
        // Once destroyed is set, ImageHandler ignores further messages, so nothing touches the
        // lists nulled below.
        this.destroyed = true;
        if (this.loadTask != null) {
            // Set before removing the callback, so any other queued ImageLoadTask returns at once.
            this.loadCancelled = true;
            handler.removeCallbacks(this.loadTask);
            this.loadTask = null;
        }
        /**
         * 移除轮播的view
         */
        this.adContainer.removeAllViews();
        this.adContainer = null;
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
        if (this.imageCache != null) {
            this.imageCache.clear();
            this.imageCache = null;
        }
        if (this.pageViews != null) {
            this.pageViews.clear();
            this.pageViews = null;
        }
        /**
         * 释放ImageView中的图片
         */
        if (this.imageHolders != null) {
            // Recycles whatever each ImageView shows, which may be the shared placeholder. The
            // isRecycled check skips it on later pages that still show the same bitmap.
            for (int i2 = 0; i2 < this.imageHolders.size(); i2++) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ((ImageHolder) this.imageHolders
                        .get(i2)).imageView.getDrawable();
                if (!(bitmapDrawable == null || bitmapDrawable.getBitmap()
                        .isRecycled())) {
                    bitmapDrawable.setCallback(null);
                    bitmapDrawable.getBitmap().recycle();
                    ((ImageHolder) this.imageHolders.get(i2)).imageView
                            .setImageBitmap(null);
                }
            }
            this.imageHolders.clear();
            this.imageHolders = null;
        }
        /**
         * 释放解码时得到的原始图片
         */
        if (this.bitmaps != null) {
            while (i < this.bitmaps.size()) {
                if (this.bitmaps.get(i) != null
                        && !((Bitmap) this.bitmaps.get(i)).isRecycled()) {
                    ((Bitmap) this.bitmaps.get(i)).recycle();
                }
                i++;
            }
            this.bitmaps.clear();
            this.bitmaps = null;
        }
        // The placeholder may already have been recycled above or by ImageHandler, hence the
        // check.
        if (this.backgroundBitmap != null && !this.backgroundBitmap.isRecycled()) {
            this.backgroundBitmap.recycle();
        }
        super.recycle2();
    }
}
