/*
 * Reader toolbar that wraps an inflated BottomBar, slides it in and out from the bottom and shows
 * button popups above it. switchShowing2 picks the slide direction from hidePending and sets
 * animating. onAnimationFinished clears animating on its second call and flips hidePending, so
 * successive switches alternate between show and hide. The hidden flag gates showPopup, and one
 * PopupWindow is created lazily and reused for every button type. The context must be an Activity
 * for popups and the status-bar change, and methods that use the BottomBar must not run after
 * release, which drops it.
 */
package com.obletec.bplusc.reader.paper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.BottomBar;
import com.obletec.bplusc.reader.ReaderButtonType;
import com.obletec.bplusc.reader.ToolActionListener;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

public class PaperToolsBar extends RelativeLayout
{

    private Context context;

    /**
     * Starts true, so showPopup only dismisses and clears selection until setToolbarVisible(true)
     * or a show slide sets it false.
     */
    private boolean hidden = true;

    private BottomBar bottomBar;

    private Animation showFromTopAnim;

    private Animation hideToTopAnim;

    private Animation showFromBottomAnim;

    private Animation hideToBottomAnim;

    private float toolbarHeight;

    private float toolbarHeightBottom;

    private Rect rectFirst;

    private Rect rectSecond;

    /**
     * Button type whose popup was opened last; asking showPopup for the same type while its popup
     * shows closes it instead of reopening.
     */
    private ReaderButtonType currentListener;

    ToolActionListener readerListener;

    public PopupWindow popupWindow;

    /**
     * 动画播放标记 true表示正在播放动画 false 表示没有播放动画
     */
    boolean animating;

    /**
     * 做完动画是否要隐藏控制条 true则表示要隐藏false表示不隐藏
     */
    boolean hidePending;

    /**
     * Counts onAnimationFinished calls; reset to 0 on the second one.
     */
    int animCount;

    /**
     * 点击按钮响应器
     */
    private OnClickListener clickListener = new ToolbarClickListener(this);

    private Animation.AnimationListener animListener = new ToolbarAnimationListener(this);

    public PaperToolsBar(Context context)
    {
        super(context);
        this.context = context;
        initViews();
    }

    public PaperToolsBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 创建抽屉2条的切换动画
     */
    private Animation createSlideAnimation(float fromY, float toY, boolean fadeIn)
    {
        // Passing true makes the alpha and translate parts share one interpolator, and both run
        // for the 200 ms set on the whole set. Example: fromY -h, toY 0, fadeIn true slides down
        // by h while going from 0.3 to full opacity.
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alpha = null;
        if (fadeIn)
        {
            alpha = new AlphaAnimation(0.3F, 1.0F);
        }
        else
        {
            alpha = new AlphaAnimation(1.0F, 0.3F);
        }
        TranslateAnimation translate = new TranslateAnimation(0.0F, 0.0F, fromY, toY);
        set.addAnimation(alpha);
        set.addAnimation(translate);
        set.setDuration(200);// 设置动画的切换时间为200毫秒
        // Keeps the end position and alpha after the run, so a bar slid off by its height stays
        // off screen instead of jumping back.
        set.setFillAfter(true);
        // All four slide animations report to the same listener, which is why the counter is kept
        // on the bar and not per animation.
        set.setAnimationListener(animListener);
        return set;
    }

    /**
     * 动画回调计数，满两次后结束动画状态；若需隐藏则隐藏工具条
     */
    static void onAnimationFinished(PaperToolsBar bar)
    {
        // Trace from hidePending false: a show slide runs, the second call sets animating false
        // and hidePending true. The next switch then plays the hide slide, and its second call
        // makes the bar INVISIBLE and sets hidePending back to false.
        if (2 == ++bar.animCount)
        {
            bar.animating = false;
            bar.animCount = 0;
            if (bar.hidePending)
            {
                bar.setVisibility(View.INVISIBLE);
                bar.hidePending = false;
            }
            else
            {
                bar.hidePending = true;
            }
        }
    }

    /** 初始化工具条视图 **/
    private void initViews()
    {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout itself, so the BottomBar is a child and findViewById below can
        // find it.
        inflater.inflate(R.layout.paper_reader_toolbar, this);
        bottomBar = (BottomBar) findViewById(R.id.reader_bottombar);
        // Only inside MnPaperReader is the bar set up with speech, share, comment and collect
        // buttons, and with progress and more hidden.
        if(context instanceof MnPaperReader)
        {
            bottomBar.hideProgress();
            bottomBar.hideMore();
            bottomBar.setDayMode(false);
            bottomBar.showTts();
            bottomBar.setShareVisible(true);
            bottomBar.setCommentVisible(true);
            bottomBar.showCollect();
            
        }
        Resources resources = getContext().getResources();
        toolbarHeight = resources.getDimension(R.dimen.reader_toolbar_height);
        // Both heights read the same dimension, so the top and bottom slides move the same
        // distance.
        toolbarHeightBottom = resources.getDimension(R.dimen.reader_toolbar_height);
        // 工具条从上面飞进的动画
        showFromTopAnim = createSlideAnimation(-toolbarHeight, 0.0F, true);
        hideToTopAnim = createSlideAnimation(0.0F, -toolbarHeight, false);
        showFromBottomAnim = createSlideAnimation(toolbarHeightBottom, 0.0F, true);
        hideToBottomAnim = createSlideAnimation(0.0F, toolbarHeightBottom, false);
    }

    /** 隐藏分享、评论和收藏按钮。
     * */
    public final void hideToolbar()
    {
        // Leaves the bar's own visibility as it is; only these three buttons go away.
        this.bottomBar.setShareVisible(false);
        this.bottomBar.setCommentVisible(false);
        this.bottomBar.hideCollect();
    }

    /** 文章页显示分享、评论和收藏按钮，文章列表页隐藏。 */
    public final void setArticleMode(boolean article)
    {
        this.bottomBar.setShareVisible(article);
        this.bottomBar.setCommentVisible(article);
        if (article)
        {
            this.bottomBar.showCollect();
        }
        else
        {
            this.bottomBar.hideCollect();
        }
    }

    /**
     * 各个monitor响应的弹出视窗方法
     */
    public final void showPopup(View popupView, ReaderButtonType type)
    {
        // While the bar is hidden, no popup may stay open, so any showing one is closed and the
        // button selection cleared.
        if (this.hidden)
        {
            if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
            {
                this.popupWindow.dismiss();
            }
            this.bottomBar.clearSelection();
            return;
        }
        if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
        {
            this.popupWindow.dismiss();

            // The popup was just closed; returning for the same type makes a second tap on a
            // button act as a close.
            if (this.currentListener == type)
            {
                return;
            }
        }
        this.currentListener = type;
        if (popupView != null)
        {
            // Built once with full width and wrapped height, then reused; only the content view
            // changes per button.
            if (this.popupWindow == null)
            {
                this.popupWindow = new PopupWindow(context);
                this.popupWindow.setWidth(LayoutParams.FILL_PARENT);
                this.popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
                // The empty BitmapDrawable gives the window a background, which PopupWindow uses
                // so that outside touches and the interceptor take effect.
                this.popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
                this.popupWindow.setOutsideTouchable(true);
                this.popupWindow.setTouchInterceptor(new PopupTouchListener(this));
            }

            this.popupWindow.setContentView(popupView);
            int[] popupLocation = new int[2];
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(rect);
            // Offset from the screen bottom to the bar's top edge. Example: visible frame bottom
            // 1800 and bar top at 1680 give 120, so the popup's bottom edge sits on the bar.
            int y = rect.bottom;
            this.bottomBar.getLocationInWindow(popupLocation);
            this.popupWindow.showAtLocation(this.bottomBar, Gravity.BOTTOM, 0, y - popupLocation[1]);
        }
    }

    public final void setReaderListener(ToolActionListener listener)
    {
        this.readerListener = listener;
        // Stored here and also handed to the BottomBar, so its buttons report straight to the
        // reader listener.
        this.bottomBar.setListener(this.readerListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    /**
     * 设置视图的可见性
     */
    public final void setToolbarVisible(boolean visible)
    {
        // 如果工具条是可见的话...
        if (visible)
        {
            // Both this layout and the inner BottomBar are made visible, since hiding sets both to
            // GONE.
            setVisibility(RelativeLayout.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            hidden = false;
        }
        else
        {
            // The popup is closed before hiding, so it cannot stay floating over a gone bar.
            dismissPopup();
            bottomBar.setVisibility(View.GONE);
            hidden = true;
            setVisibility(RelativeLayout.GONE);
        }
    }

    /**
     * 在页面下方飞入显示，或者飞出隐藏
     */
    public final void switchShowing2()
    {
        Logger.info("ToolBar", "switchShowing()");
        // Calls made while a slide runs are ignored, so a double tap cannot start a second slide
        // before the counter resets.
        if (!animating)
        {
            Logger.info("ToolBar", "switchShowing() start");
            this.bottomBar.clearAnimation();
            // 显示状态栏
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // hidePending true means the bar is on screen from the last show slide, so this call
            // hides it and closes any popup first.
            if (this.hidePending)
            {
                this.dismissPopup();

                this.bottomBar.startAnimation(this.hideToBottomAnim);

                this.hidden = true;
            }
            else
            {
                this.bottomBar.startAnimation(this.showFromBottomAnim);

                this.hidden = false;
            }

            this.animating = true;
        }
    }

    // 释放资源
    public final void release()
    {
        // Drops the animations, popup and listener references and recycles the BottomBar's
        // resources; the bar cannot be shown again after this.
        if (this.showFromTopAnim != null)
        {
            this.showFromTopAnim = null;
        }
        if (this.hideToTopAnim != null)
        {
            this.hideToTopAnim = null;
        }
        if (this.showFromBottomAnim != null)
        {
            this.showFromBottomAnim = null;
        }
        if (this.hideToBottomAnim != null)
        {
            this.hideToBottomAnim = null;
        }
        if (this.rectFirst != null)
        {
            this.rectFirst = null;
        }
        if (this.rectSecond == null)
        {
            this.rectSecond = null;
        }
        if (this.readerListener != null)
        {
            this.readerListener = null;
        }
        if (this.popupWindow != null)
        {
            this.popupWindow = null;
        }
        if (this.bottomBar != null)
        {
            this.bottomBar.recycleResources();
            this.bottomBar = null;
        }
    }

    // 关闭弹出窗
    public final void dismissPopup()
    {
        // Icons and selection are reset only when a popup was actually showing.
        if ((this.popupWindow != null) && (this.popupWindow.isShowing()))
        {
            this.popupWindow.dismiss();
            this.bottomBar.resetIcons();
            this.bottomBar.clearSelection();
        }
    }

    /**
     * @return 弹出窗状态返回
     */
    public final boolean isPopupShowing()
    {
        return this.popupWindow != null ? this.popupWindow.isShowing() : false;
    }

    public final ReaderButtonType getCurrentListener()
    {
        return this.currentListener;
    }

    /**
     * @return 是否隐藏
     */
    public final boolean isHidden()
    {
        return this.hidden;
    }

    /**
     * 清除页面上被选中的效果
     */
    public final void clearListener()
    {
        if (this.bottomBar != null)
        {
            // Guarded for null so it still works after release; it also forgets the last popup
            // type, so the next showPopup for any type opens.
            this.bottomBar.selectButton(null);
            this.currentListener = null;
        }
    }

}
