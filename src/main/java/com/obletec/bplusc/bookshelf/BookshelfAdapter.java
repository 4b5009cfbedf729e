/*
 * Adapter for a list of PaperCatalogDetail items. Each row shows a cover image, a title, up to
 * three status lines, publish text and a "new" marker, sized from the screen width and a dimension
 * resource. When pages beyond the loaded ones remain, getCount adds one footer row. getView fills
 * that footer with a loading-more view, tags it "more" and keeps it as moreView for getMoreView.
 * The list passed in is read live on every call, so refresh only needs to notify observers.
 * Recycled item rows carry their ViewHolder as the view tag.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.database.PaperCatalogDetail;
import com.obletec.bplusc.database.PeriodicalReadStatusManager;
import com.obletec.bplusc.database.form.PeriodicalReadStatus;
import com.obletec.bplusc.database.form.TextPair;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.SubscribeMainView;
import com.obletec.bplusc.util.FileUtil;
import com.obletec.bplusc.util.StorageUtil;
import com.solritra.client.R;

import java.util.List;

public final class BookshelfAdapter extends BaseAdapter {

    protected Context context;
    private List items;//catalog items shown in the list, loaded 10 per page

    protected LayoutInflater inflater;

    /**
     * Shared scratch holder, reset to null at the start of every getView; it stays null for the
     * footer row.
     */
    ViewHolder holder = null;

    /**
     * Total number of pages available; getCount and getView compare it with the number of pages
     * already loaded to decide whether a footer row is needed.
     */
    private int maxPages;

    private View moreView;//show the item: Loading more.

    /**
     * Queried on every footer bind to decide whether the progress indicator or the "more" text is
     * shown.
     */
    private SubscribeMainView callback;
   
    /**
     * Read once from the display metrics in the constructor; the cover and center-column widths
     * are fractions of it.
     */
    private int screenWidth;
    
    private int screenHeight;
    
    public BookshelfAdapter(Context context, List items, int totalPages, SubscribeMainView view) {

        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.maxPages = totalPages;
        this.callback = view;
        
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public final View getMoreView() {
        return moreView;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {

        // Loaded pages are size/10 when the size is a multiple of 10, else size/10+1; a footer row
        // is added while that is below maxPages. For 20 items and maxPages 3: 20/10=2<3, so 21
        // rows. For 15 items and maxPages 2: 15/10+1=2, which is not below 2, so 15 rows. An empty
        // list gives 0 rows and no footer.
        if (items.size() % 10 == 0 && items.size() / 10 < maxPages && items.size() != 0) {
            return items.size() + 1;
        }
        else if (items.size() % 10 != 0 && items.size() / 10 + 1 < maxPages && items.size() != 0) {
            return items.size() + 1;
        }
        else {
            return items.size();
        }
    }

    @Override
    public final Object getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public final long getItemId(int arg0) {
        // The position doubles as the row id.
        return arg0;
    }

    @Override
    public final View getView(int position, View convertview, ViewGroup arg2) {
        View view;
        holder = null;
        int items_size = items.size();
        // The same test as getCount: && binds tighter than ||, so this is "footer position with a
        // full last page" or "footer position with a partial last page". Either way the position
        // equals items.size(), one past the last item.
        if (items_size != 0 && position == items_size && items_size % 10 == 0
                && items_size / 10 < maxPages || items_size != 0 && position == items_size
                && items_size % 10 != 0 && items_size / 10 + 1 < maxPages) {
            view = inflater.inflate(R.layout.bookmark_item_more, arg2, false);
            ((TextView) view.findViewById(R.id.boookmark_more)).setTextColor(context.getResources()
                    .getColor(ThemeHelper.getModeResourceId(R.color.mms_titile_textcolor, "color", "mms_titile_textcolor")));
            ((TextView) view.findViewById(R.id.logion_loading_data_textview)).setTextColor(context.getResources()
                    .getColor(ThemeHelper.getModeResourceId(R.color.mms_titile_textcolor, "color", "mms_titile_textcolor")));
            // View visibility 0 is VISIBLE and 4 is INVISIBLE, so while loading, the progress view
            // replaces the "more" text but its space is kept.
            if (callback.isLoadingMore()) {
                view.findViewById(R.id.logion_loading_more).setVisibility(0);
                view.findViewById(R.id.boookmark_more).setVisibility(4);
            }
            // The String tag lets a later bind recognize a recycled footer, whose tag cannot be
            // cast to ViewHolder.
            view.setTag("more");
            // Each footer bind overwrites this, so getMoreView returns the most recently built
            // footer.
            moreView = view;
            view.setBackgroundColor(context.getResources()
                    .getColor(ThemeHelper.getModeResourceId(R.color.loginhintview_bg_color, "color", "loginhintview_bg_color")));
        }else {
            // Three cases: no view to recycle, a recycled footer (which must be replaced by a
            // fresh item layout), or a recycled item row that already holds its ViewHolder in the
            // tag.
            if (convertview == null) {
                view = inflater.inflate(R.layout.paper_subscribe_item, null);
                holder = new ViewHolder(this);
            }
            else if ((convertview.getTag() instanceof String)
                    && ((String) convertview.getTag()).equals("more")) {
                view = inflater.inflate(R.layout.paper_subscribe_item, arg2, false);
                holder = new ViewHolder(this);
            }else {
               view = convertview;
                
               // Item rows get their tag from the setTag(holder) call at the end of this branch.
               holder = (ViewHolder) convertview.getTag();
            }
            PaperCatalogDetail paperCatalogDetail = (PaperCatalogDetail) items.get(position);
            view.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.chapterlist_item_bg, "drawable", "chapterlist_item_bg"));
            if (null != paperCatalogDetail) {
                // Worked sizes with a 720-pixel-wide screen and a 100-pixel dimension: left area
                // 200x100, cover (int)(200*0.88)=176 by 85, logo (int)(176*0.9)=158 by
                // (int)(85*0.92)=78.
                int paperLeftImageHeight = (int)context.getResources().getDimension(R.dimen.download_manager_item_height);
                int paperLeftImageWidth = (int)(0.278f * screenWidth);
                int paperRealImageWidth = (int)(paperLeftImageWidth * 0.88f);
                int paperRealImageHeight = (int)(paperLeftImageHeight * 0.85f);
                int logoImageWidth = (int)(paperRealImageWidth * 0.9f);
                int logoImageHeight = (int)(paperRealImageHeight * 0.92f);
                
                LinearLayout.LayoutParams linear_param = null;
                RelativeLayout.LayoutParams relative_param = null;
                ViewGroup.LayoutParams frame_linear = null;
                
                //牌子View位置大小设置
                FrameLayout paperLeftImageLayout = (FrameLayout) view.findViewById(R.id.download_manager_biglogo_image_layout);
                // frame_linear is reused for three views, each time holding that view's own
                // LayoutParams object.
                frame_linear = paperLeftImageLayout.getLayoutParams();
                frame_linear.width = paperLeftImageWidth;
                frame_linear.height = paperLeftImageHeight;
                paperLeftImageLayout.setLayoutParams(frame_linear);
              
                holder.bigLogoView = (ImageView) view.findViewById(R.id.download_manager_biglogo_image);
                frame_linear = holder.bigLogoView.getLayoutParams();
                frame_linear.width = paperRealImageWidth;
                frame_linear.height = paperRealImageHeight;
                
                holder.bigLogoView.setLayoutParams(frame_linear);
                //报纸订阅Icon的View位置大小设置
                holder.logoView = (ImageView) view.findViewById(R.id.subscrib_item_logo);
                frame_linear = holder.logoView.getLayoutParams();
                frame_linear.width = logoImageWidth;
                frame_linear.height = logoImageHeight;
                holder.logoView.setLayoutParams(frame_linear);
                //阅读主题切换后的背景Icon的View位置大小设置
                holder.logoNightView = (ImageView) view.findViewById(R.id.subscrib_item_logonight);
                // The night overlay receives the very same LayoutParams object as logoView, so
                // both share the logo size.
                holder.logoNightView.setLayoutParams(frame_linear);
               
                holder.centerLayout = (RelativeLayout) view.findViewById(R.id.down_manager_item_center_layout);
                relative_param = (RelativeLayout.LayoutParams)holder.centerLayout.getLayoutParams();
                // With a 720-pixel screen the center column is (int)(0.5026*720)=361 pixels wide,
                // and it is as tall as the cover.
                relative_param.width = (int)(0.5026f * screenWidth);
                relative_param.height = paperRealImageHeight;
                relative_param.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.centerLayout.setLayoutParams(relative_param);

                //报纸标题文字View
                holder.chapterNameView = (TextView) view.findViewById(R.id.paper_subscribe_item_chaptername);
                
                //报纸下载状态和其它详细信息的的View位置大小设置
                holder.info1View = (TextView) view.findViewById(R.id.info1);
                linear_param = (LinearLayout.LayoutParams) holder.info1View.getLayoutParams();
                // With a cover height of 85 this margin is (int)(5.1)=5 pixels; the two margins
                // below give 0 for a 100-pixel row height.
                linear_param.topMargin = (int) (0.06f * paperRealImageHeight);
                holder.info1View.setLayoutParams(linear_param);
               
                holder.info2View = (TextView) view.findViewById(R.id.info2);
                linear_param = (LinearLayout.LayoutParams) holder.info2View.getLayoutParams();
                linear_param.topMargin = (int) (0.001f * paperLeftImageHeight);
                holder.info2View.setLayoutParams(linear_param);
                
                holder.info3View = (TextView) view.findViewById(R.id.info3);
                linear_param = (LinearLayout.LayoutParams) holder.info3View.getLayoutParams();
                linear_param.topMargin = (int) (0.001f * paperLeftImageHeight);
                holder.info3View.setLayoutParams(linear_param);

                //报纸更新的日期View
                holder.publishTimeView = (TextView) view.findViewById(R.id.paper_subscribe_publishtime);
                
                //文字"新"的View
                holder.newIconView = (TextView) view.findViewById(R.id.paper_subscribe_item_iconnew);
                
                // Texts and the cover are reset before filling, because a recycled row still shows
                // the previous item's values and the fields below are set only when non-null.
                holder.chapterNameView.setText("");
                holder.publishTimeView.setText("");
                holder.logoView.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                if (paperCatalogDetail.breedName != null) {
                    holder.chapterNameView.setText(paperCatalogDetail.breedName);
                }
                if (paperCatalogDetail.timestamp != null) {
                    // The cover file name is the hash of the timestamp field, looked up first in
                    // the images directory and then among the backup images.
                    String hashName = StorageUtil.getHashedFileName(paperCatalogDetail.timestamp);
                    if (hashName != null) {
                        String srcPath = new StringBuilder(String.valueOf(StorageUtil.getImagesDir()))
                                .append(hashName).toString();
                        if (FileUtil.fileExists(srcPath)) {
                            holder.logoView.setImageURI(Uri.parse(srcPath));
                            // If the URI yields no drawable, the default cover is put back.
                            if (holder.logoView.getDrawable() == null) {
                                holder.logoView.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                            }
                        }
                        else if (FileUtil.backupImageExists(hashName)) {
                            // Backup covers are read from a fixed directory under the app's data
                            // folder, using the same hashed name.
                            String backupDir = "/data/data/com.solritra.client/bak_image/";
                            holder.logoView.setImageURI(Uri.parse(backupDir + hashName));
                            if (holder.logoView.getDrawable() == null) {
                                holder.logoView.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                            }
                        }
                        else {
                            holder.logoView.setImageResource(R.drawable.cmcc_bookshelf_defaultbook);
                        }
                    }
                }

                // The url field is what is displayed as publish text, and it is reused as
                // publishTime in the read-status record below.
                if (paperCatalogDetail.url != null) {
                    holder.publishTimeView.setText(paperCatalogDetail.url);
                }

                PeriodicalReadStatus status = new PeriodicalReadStatus();
                status.breedId = paperCatalogDetail.breedId;
                status.periodicalId = paperCatalogDetail.periodicalId;
                status.publishTime = paperCatalogDetail.url;
                status.readStatus = "1";
                // The "new" label is visible only when the read-status manager reports that this
                // breed, periodical and publish time with status "1" should be saved.
                if (PeriodicalReadStatusManager.getInstance(context).shouldSaveReadStatus(status)) {
                    holder.newIconView.setVisibility(View.VISIBLE);
                }
                else {
                    holder.newIconView.setVisibility(View.GONE);
                }
                holder.info1View.setText("");
                holder.info2View.setText("");
                holder.info3View.setText("");
                // Up to the first three TextPair values fill info1 to info3, and later entries are
                // ignored. For example, two entries fill info1 and info2 and leave info3 blank. A
                // null entry leaves its line blank.
                if (null != paperCatalogDetail.items) {
                    int countNums = paperCatalogDetail.items.size();
                    if (countNums != 0) {
                        if (null != paperCatalogDetail.items.get(0)) {
                            TextPair statusInfo = (TextPair) paperCatalogDetail.items.get(0);
                            holder.info1View.setText(statusInfo.pairValue);
                            holder.info2View.setText("");
                            holder.info3View.setText("");
                        }
                        if (countNums != 1) {
                            if (null != paperCatalogDetail.items.get(1)) {
                                TextPair statusInfo = (TextPair) paperCatalogDetail.items.get(1);
                                holder.info2View.setText(statusInfo.pairValue);
                                holder.info3View.setText("");
                            }
                            if (countNums != 2) {
                                if (null != paperCatalogDetail.items.get(2)) {
                                    TextPair statusInfo = (TextPair) paperCatalogDetail.items.get(2);
                                    holder.info3View.setText(statusInfo.pairValue);
                                }
                            }
                        }
                    }
                }
            }
            // The holder is stored as the tag so the next recycle can reuse it without another
            // findViewById pass.
            view.setTag(holder);
            // Set the color of texts in the view.
            if (null != holder) {
                holder.chapterNameView.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.top_title_textcolor, "color", "top_title_textcolor")));
                holder.info1View.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.download_manager_item_textcolor, "color", "download_manager_item_textcolor")));
                holder.info2View.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.download_manager_item_textcolor, "color", "download_manager_item_textcolor")));
                holder.info3View.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.download_manager_item_textcolor, "color", "download_manager_item_textcolor")));
                holder.publishTimeView.setTextColor(context.getResources().getColor(ThemeHelper.getModeResourceId(R.color.download_manager_item_publishtime_textcolor, "color", "download_manager_item_publishtime_textcolor")));
                holder.logoNightView.setVisibility(ThemeHelper.getNightModeVisibility());
            }
        }
        return view;
    }

}
