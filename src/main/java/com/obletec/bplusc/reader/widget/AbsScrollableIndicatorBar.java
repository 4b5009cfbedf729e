/*
 * Builds the reading control panel by inflating a layout into this RelativeLayout and looking up
 * its page text, seek bar, tips label and buttons. Subclasses attach seek bar behaviour through
 * setupSeekBar, which the constructor calls once the seek bar has been found. The reset, previous
 * and next buttons are tagged with a ReaderButtonType and share one IndicatorClickListener. The
 * previous and next buttons start hidden until showNavButton reveals them. updateTipsPosition
 * moves the tips label to follow the thumb and posts a LayoutParamsRunnable to apply the new
 * margin.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.ReaderButtonType;
import com.solritra.client.R;

/**
 * 
 * 阅读控制面板，用于显示当前阅读页码和控制跳转到指定页码
 * 
 * 
 */
public abstract class AbsScrollableIndicatorBar extends RelativeLayout {
    /**
     * Checked for null by IndicatorClickListener and SeekBarListener before they use it.
     */
    public ScrollChangeListener scrollListener;
    public TextView tipsText;
    public TextView currentPageText;
    public Button resetButton;
    public Button prevButton;
    public Button nextButton;
    public TextView titleText;
    /**
     * Page count that SeekBarListener maps progress onto and shows as the denominator of the
     * "current/total" text.
     */
    protected int totalPages;
    /**
     * Cached from the seek bar at construction and used by SeekBarListener as the divisor when
     * turning progress into a page.
     */
    protected int maxProgress = 0;
    protected int trackWidth;
    protected Context context;
    protected SeekBar seekBar;
    protected float density;

    public AbsScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater lif = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lif.inflate(R.layout.scrollable_indicatorbar, this);

        currentPageText = ((TextView) findViewById(R.id.seek_control_panel_curr_page));
        seekBar = ((SeekBar) findViewById(R.id.seek_control_panel_seekbar));
        titleText = ((TextView) findViewById(R.id.title_text));
        tipsText = ((TextView) findViewById(R.id.seekbar_tips_text));
        maxProgress = seekBar.getMax();

        resetButton = ((Button) findViewById(R.id.reset_button));
        // Runs inside the superclass constructor, so an implementation must not rely on its own
        // class's field initializers, which have not run yet.
        setupSeekBar();

        // Android 2.1 (API 7) 上为进度条设置左右内边距
        if (Build.VERSION.SDK_INT == 7/*
                                       * android:os:Build:VERSION_CODES
                                       * :ECLAIR_MR1
                                       */) {
            int paddingLeft = (int) getResources().getDimension(
                    R.dimen.seek_bar_padding_left);
            int paddingRight = (int) getResources().getDimension(
                    R.dimen.seek_bar_padding_right);
            seekBar.setPadding(paddingLeft, 0, paddingRight, 0);
        }

        /*
         * 加入上一章，下一章按钮控件
         */
        prevButton = ((Button) findViewById(R.id.prechapter_button));
        nextButton = ((Button) findViewById(R.id.nextchapter_button));

        // The tags let the single shared click listener tell the three buttons apart.
        resetButton.setTag(ReaderButtonType.RESETBUTTON);
        prevButton.setTag(ReaderButtonType.PREBUTTON);
        nextButton.setTag(ReaderButtonType.NEXTBUTTON);

        // Kept hidden until showNavButton is called for the matching type.
        prevButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

        // clickListener is already set here, because field initializers run right after super()
        // and before the rest of the constructor body.
        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);

    }

    protected abstract void setupSeekBar();

    /**
     * Places the tips label centred over the thumb. For example, with width 400, left 20, progress
     * 50 of max 100 and a label 40 wide, value = 360*50/100 = 180 and pos = 20+180-20 = 180, which
     * is then clamped to 0..getWidth()-40. getMax() must not be zero, because it is the divisor.
     */
    public final void updateTipsPosition(int progress) {
        final int left = Math.round(seekBar.getPaddingLeft() * density);
        final int width = seekBar.getWidth();
        // Multiplying before dividing keeps integer precision, and subtracting left twice removes
        // the padding on both sides of the track.
        final int value = (width - left * 2) * progress / seekBar.getMax();
        int pos = left + value - tipsText.getWidth() / 2 + 0;
        this.trackWidth = getWidth();
        final int max = this.trackWidth - tipsText.getWidth();
        if (pos < 0) {
            pos = 0;
        }
        if (pos > max) {
            pos = max;
        }

        // The existing params object is changed in place, and only the left margin moves.
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tipsText
                .getLayoutParams();
        lp.setMargins(pos, lp.topMargin, lp.rightMargin,
                lp.bottomMargin);
        // 通过post放到消息队列中再应用布局参数
        post(new LayoutParamsRunnable(this, lp));
    }

    /**
     * Only PREBUTTON and NEXTBUTTON have an effect, and other types are ignored. Nothing here
     * hides the buttons again.
     */
    public final void showNavButton(ReaderButtonType rbt) {
        switch (rbt) {
        case PREBUTTON:
            prevButton.setVisibility(View.VISIBLE);
            break;

        case NEXTBUTTON:
            nextButton.setVisibility(View.VISIBLE);
            break;

        default:
            break;
        }
    }

    private OnClickListener clickListener = new IndicatorClickListener(this);
}
