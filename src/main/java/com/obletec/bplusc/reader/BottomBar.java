/*
 * Builds the reader's bottom tool bar: a RelativeLayout that inflates the bottom_bar layout into
 * itself, finds nine tool buttons and their wrapper layouts, and sends every button's clicks to
 * one shared click listener, while four of them also get a shared touch listener. Each constructor
 * runs initViews first, which needs an Activity context and fills the normal and pressed icon
 * maps, then updateUIResource, which reads the views initViews found. selectButton and
 * clearSelection keep at most one button highlighted by swapping its background between the two
 * maps. The show, hide and set-visible methods switch a button together with its layout, and
 * recycleResources releases bitmaps and the listener.
 */
package com.obletec.bplusc.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.solritra.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 底部工具按钮条
 */

public class BottomBar extends RelativeLayout implements UiRefreshable {

    /**
     * Root row of the inflated layout; updateUIResource repaints its background colour for the
     * current theme.
     */
    private LinearLayout contentLayout;

    private boolean dayMode = false;

    /**
     * Type of the one button currently shown with its pressed icon, or null when none is;
     * selectButton never stores COLLECTBUTTON here.
     */
    private ReaderButtonType selectedButton;

    /**
     * Receiver installed by setListener and cleared by recycleResources; like the four button
     * fields below it is package-private, so other classes in this package can reach it.
     */
    ToolActionListener listener;

    Button progressButton;

    ImageView displayButton;

    Button dayModeButton;

    Button moreButton;

    private Context context;

    private Button playButton;

    private RelativeLayout dayModeLayout;

    private ImageView shareButton;

    private ImageView commentButton;

    private ImageView collectButton;

    private ImageView ttsButton;

    public RelativeLayout progressLayout;

    private RelativeLayout shareLayout;

    private RelativeLayout commentLayout;

    private RelativeLayout voiceLayout;

    public RelativeLayout collectLayout;

    public RelativeLayout playLayout;

    public RelativeLayout displayLayout;

    private RelativeLayout moreLayout;

    /**
     * Released and nulled by recycleResources, which checks for null and for an earlier recycle
     * first.
     */
    private Bitmap backgroundBitmap;

    /**
     * Raw map from ReaderButtonType to a boxed drawable resource id for the normal look; because
     * it is raw, readers cast each value back to Integer, and a missing key would throw
     * NullPointerException on unboxing.
     */
    private Map normalIcons = new HashMap();

    /**
     * Same shape as normalIcons, holding the highlighted drawable for each type; it has an entry
     * for every type that the switch in selectButton handles.
     */
    private Map pressedIcons = new HashMap();
    
    private Bitmap shadowBitmap;

    private Bitmap iconBitmap;

    /**
     * The three standard view constructors share one body: store the context, then initViews, then
     * updateUIResource; the order matters because updateUIResource dereferences contentLayout and
     * the buttons that initViews assigns.
     */
    public BottomBar(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        updateUIResource();
    }

    public BottomBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initViews();
        updateUIResource();
    }

    public BottomBar(Context context) {
        super(context);
        this.context = context;
        initViews();
        updateUIResource();
    }

    /**
     * Must run before anything else touches the view fields, since all of them are null until the
     * findViewById calls below.
     */
    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's children directly under this bar, so the
        // findViewById calls below search those children.
        inflater.inflate(R.layout.bottom_bar, this);
        contentLayout = (LinearLayout) this.findViewById(R.id.linear_layout);

        displayLayout = (RelativeLayout) this
                .findViewById(R.id.buttom_display_layout);
        progressLayout = (RelativeLayout) this
                .findViewById(R.id.buttom_progerss_layout);
        playLayout = (RelativeLayout) this.findViewById(R.id.buttom_play_layout);
        dayModeLayout = (RelativeLayout) this
                .findViewById(R.id.buttom_day_layout);
        shareLayout = (RelativeLayout) this
                .findViewById(R.id.buttom_share_layout);
        commentLayout = (RelativeLayout) this
                .findViewById(R.id.buttom_comment_layout);
        voiceLayout = (RelativeLayout) this
                .findViewById(R.id.buttom_voice_layout);
        collectLayout = (RelativeLayout) this
                .findViewById(R.id.buttom_collect_layout);
        moreLayout = (RelativeLayout) this.findViewById(R.id.buttom_more_layout);

        progressButton = (Button) this.findViewById(R.id.button1);
        displayButton = (ImageView) this.findViewById(R.id.button2);
        playButton = (Button) this.findViewById(R.id.button_play);
        dayModeButton = (Button) this.findViewById(R.id.button_day);
        commentButton = (ImageView) this.findViewById(R.id.button_comment);
        shareButton = (ImageView) this.findViewById(R.id.button_share);
        moreButton = (Button) this.findViewById(R.id.button_more);
        ttsButton = (ImageView) this.findViewById(R.id.button_voice);
        collectButton = (ImageView) this.findViewById(R.id.button_collect);

        // Field initializers run before any constructor body, so clickListener and touchListener
        // already exist here even though they are declared further down.
        progressButton.setOnClickListener(clickListener);
        displayButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        dayModeButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        ttsButton.setOnClickListener(clickListener);
        collectButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);

        // Only the progress, display, voice and more buttons get the touch listener; the other
        // five react to clicks alone.
        progressButton.setOnTouchListener(touchListener);
        displayButton.setOnTouchListener(touchListener);
        ttsButton.setOnTouchListener(touchListener);
        moreButton.setOnTouchListener(touchListener);

        // Each button carries its ReaderButtonType as its tag, so code given only the View can
        // recover which tool it is with getTag().
        progressButton.setTag(ReaderButtonType.PROGRESSBUTTON);
        displayButton.setTag(ReaderButtonType.DISPLAYBUTTON);
        playButton.setTag(ReaderButtonType.PLAYBUTTON);
        dayModeButton.setTag(ReaderButtonType.DAYMODEBUTTON);
        commentButton.setTag(ReaderButtonType.COMMENTBUTTON);
        shareButton.setTag(ReaderButtonType.SHAREBUTTON);
        ttsButton.setTag(ReaderButtonType.TTSBUTTON);
        moreButton.setTag(ReaderButtonType.MOREBUTTON);
        collectButton.setTag(ReaderButtonType.COLLECTBUTTON);
        // 准备资源
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reading the display metrics casts the context to Activity, so the bar can only be built
        // with an Activity context; any other Context throws ClassCastException here.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        options.outWidth = dm.widthPixels;
        options.outHeight = dm.heightPixels;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // 准备各个按钮的图标
        normalIcons.put(ReaderButtonType.PROGRESSBUTTON,
                R.drawable.bottom_bar_progress);
        // Display, voice, share, comment and collect icons are resolved through
        // ThemeHelper.getModeResourceId, while progress, play, day and more use fixed drawables.
        normalIcons.put(ReaderButtonType.DISPLAYBUTTON,
                ThemeHelper.getModeResourceId(R.drawable.bottom_bar_display, "drawable", "bottom_bar_display"));
        normalIcons.put(ReaderButtonType.PLAYBUTTON, R.drawable.bottom_bar_play);
        normalIcons.put(ReaderButtonType.DAYMODEBUTTON, R.drawable.bottom_bar_day);
        normalIcons.put(ReaderButtonType.MOREBUTTON, R.drawable.bottom_bar_more);
        normalIcons.put(ReaderButtonType.TTSBUTTON,
                ThemeHelper.getModeResourceId(R.drawable.bottom_bar_voice, "drawable", "bottom_bar_voice"));
        normalIcons.put(ReaderButtonType.SHAREBUTTON,
                ThemeHelper.getModeResourceId(R.drawable.bottom_bar_share, "drawable", "bottom_bar_share"));
        normalIcons.put(ReaderButtonType.COMMENTBUTTON,
                ThemeHelper.getModeResourceId(R.drawable.bottom_bar_comment, "drawable", "bottom_bar_comment"));
        normalIcons.put(ReaderButtonType.COLLECTBUTTON,
                ThemeHelper.getModeResourceId(R.drawable.bottom_bar_collect, "drawable", "bottom_bar_collect"));

        pressedIcons.put(ReaderButtonType.PROGRESSBUTTON,
                R.drawable.bottom_bar_progress_click);
        pressedIcons.put(ReaderButtonType.DISPLAYBUTTON,
                R.drawable.bottom_bar_display_click);
        pressedIcons.put(ReaderButtonType.PLAYBUTTON,
                R.drawable.bottom_bar_play_click);
        // The pressed look of the day-mode button is the night drawable.
        pressedIcons.put(ReaderButtonType.DAYMODEBUTTON,
                R.drawable.bottom_bar_night);
        pressedIcons.put(ReaderButtonType.MOREBUTTON,
                R.drawable.bottom_bar_more_click);
        pressedIcons.put(ReaderButtonType.TTSBUTTON,
                R.drawable.bottom_bar_voice_click);
        pressedIcons.put(ReaderButtonType.SHAREBUTTON,
                R.drawable.bottom_bar_share_click);
        pressedIcons.put(ReaderButtonType.COMMENTBUTTON,
                R.drawable.bottom_bar_comment_click);
        pressedIcons.put(ReaderButtonType.COLLECTBUTTON,
                R.drawable.bottom_bar_collect_click);

        updateUIResource();
    }

    public final void setListener(ToolActionListener listener) {
        this.listener = listener;
    }

    /**
     * Toggles the highlight: calling twice with the same type first shows its pressed icon and
     * then clears it. Trace for PROGRESSBUTTON from no selection: resetIcons runs, selectedButton
     * becomes PROGRESSBUTTON, and progressButton gets bottom_bar_progress_click; the second call
     * resets icons again and sets selectedButton back to null. A null argument resets icons and
     * clears the selection. COLLECTBUTTON skips the reset and the assignment and has no case in
     * the switch, so it changes neither icons nor selection.
     */
    public final void selectButton(final ReaderButtonType button) {
        // 点击按钮使其背景显示为高亮颜色
        if (ReaderButtonType.COLLECTBUTTON != button) {
            resetIcons();
        }
        // Selecting the type that is already selected clears the selection instead of highlighting
        // it again.
        if (selectedButton == button) {
            selectedButton = null;
        } else {
            if (ReaderButtonType.COLLECTBUTTON != button) {
                selectedButton = button;
            }
            if (button != null) {
                // Share, comment and collect have no case here and fall to default, so selecting
                // share or comment records the selection but leaves their icons normal.
                switch (button) {
                    case PROGRESSBUTTON:
                        setButtonBackground(progressButton, ((Integer) pressedIcons.get(button)).intValue());
                        break;

                    case DISPLAYBUTTON:
                        setButtonBackground(displayButton, ((Integer) pressedIcons.get(button)).intValue());
                        break;

                    case MOREBUTTON:
                        setButtonBackground(moreButton, ((Integer) pressedIcons.get(button)).intValue());
                        break;

                    case PLAYBUTTON:
                        setButtonBackground(playButton, ((Integer) pressedIcons.get(button)).intValue());
                        break;

                    case TTSBUTTON:
                        setButtonBackground(ttsButton, ((Integer) pressedIcons.get(button)).intValue());
                        break;

                    case DAYMODEBUTTON:
                        setButtonBackground(dayModeButton, ((Integer) pressedIcons.get(button)).intValue());
                        break;

                    default:
                        break;

                }
            }
        }
    }

    /**
     * True shows the day button with the bottom_bar_day background, replacing any night icon that
     * selectButton put there; false hides it with GONE, which also frees its space in the layout,
     * unlike INVISIBLE.
     */
    public final void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
        if (dayMode) {
            dayModeButton.setBackgroundResource(R.drawable.bottom_bar_day);
            dayModeButton.setVisibility(View.VISIBLE);
            dayModeLayout.setVisibility(View.VISIBLE);
        } else {
            dayModeButton.setVisibility(View.GONE);
            dayModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 回收bitmap资源
     */
    public final void recycleResources() {

        // The isRecycled check keeps each bitmap from being recycled twice, and nulling the field
        // lets a later call skip it.
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
        // After this the bar holds no listener, so it no longer keeps the listener reachable.
        this.listener = null;
        // Writes back the pressed ids for seven types with the same values initViews stored; the
        // voice and collect entries are left untouched.
        pressedIcons.put(ReaderButtonType.PROGRESSBUTTON,
                R.drawable.bottom_bar_progress_click);
        pressedIcons.put(ReaderButtonType.DISPLAYBUTTON,
                R.drawable.bottom_bar_display_click);
        pressedIcons.put(ReaderButtonType.PLAYBUTTON,
                R.drawable.bottom_bar_play_click);
        pressedIcons.put(ReaderButtonType.DAYMODEBUTTON,
                R.drawable.bottom_bar_night);
        pressedIcons.put(ReaderButtonType.MOREBUTTON,
                R.drawable.bottom_bar_more_click);
        pressedIcons.put(ReaderButtonType.SHAREBUTTON,
                R.drawable.bottom_bar_share_click);
        pressedIcons.put(ReaderButtonType.COMMENTBUTTON,
                R.drawable.bottom_bar_comment_click);

        if (shadowBitmap != null && !shadowBitmap.isRecycled()) {
            shadowBitmap.recycle();
            shadowBitmap = null;
        }

        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
          // Reapplies the themed backgrounds after teardown, so the bar still draws with its
          // normal icons.
          updateUIResource();
    }

    /**
     * Share, comment, collect, progress, more and voice each sit in their own wrapper layout, so
     * every visibility change is applied to both the button and that layout.
     */
    public final void setCommentVisible(boolean visible) {
        if (visible) {
            commentButton.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentButton.setVisibility(View.GONE);
            commentLayout.setVisibility(View.GONE);
        }
    }

    public final void hideCollect() {
        collectButton.setVisibility(View.GONE);
        collectLayout.setVisibility(View.GONE);
    }

    public final void hideProgress() {
        progressLayout.setVisibility(View.GONE);
        progressButton.setVisibility(View.GONE);
    }

    public final void setShareVisible(boolean visible) {
        if (visible) {
            shareButton.setVisibility(View.VISIBLE);
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
            shareLayout.setVisibility(View.GONE);
        }
    }

    public final void hideMore() {
        moreLayout.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
    }

    /**
     * Nothing else in this class makes the voice button visible; until this is called its
     * visibility is whatever the inflated layout gave it.
     */
    public final void showTts() {
        voiceLayout.setVisibility(View.VISIBLE);
        ttsButton.setVisibility(View.VISIBLE);
    }

    public final void showCollect() {
        // Both the button and its layout are shown, undoing hideCollect.
        collectButton.setVisibility(View.VISIBLE);
        collectLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Single instances shared by all buttons, each given this bar when it is built.
     */
    private OnClickListener clickListener = new BottomBarClickListener(this);

    private OnTouchListener touchListener = new BottomBarTouchListener(this);

    /** 清除按钮选择状态 */
    public final void clearSelection() {
        // Nulling first makes the call below see button equal to selectedButton, so it only resets
        // icons and leaves the selection null.
        selectedButton = null;
        selectButton(selectedButton);
    }

    /**
     * Restores the normal icon on seven buttons; the day-mode and collect buttons are not touched
     * here, and their backgrounds come from setDayMode and updateUIResource instead.
     */
    public final void resetIcons() {
        setButtonBackground(progressButton, ((Integer) normalIcons.get(ReaderButtonType.PROGRESSBUTTON)).intValue());
        setButtonBackground(displayButton, ((Integer) normalIcons.get(ReaderButtonType.DISPLAYBUTTON)).intValue());
        setButtonBackground(playButton, ((Integer) normalIcons.get(ReaderButtonType.PLAYBUTTON)).intValue());
        setButtonBackground(ttsButton, ((Integer) normalIcons.get(ReaderButtonType.TTSBUTTON)).intValue());
        setButtonBackground(moreButton, ((Integer) normalIcons.get(ReaderButtonType.MOREBUTTON)).intValue());
        setButtonBackground(shareButton, ((Integer) normalIcons.get(ReaderButtonType.SHAREBUTTON)).intValue());
        setButtonBackground(commentButton, ((Integer) normalIcons.get(ReaderButtonType.COMMENTBUTTON)).intValue());
    }

    /**
     * Static helper used by both selectButton and resetIcons; the drawable comes from
     * ThemeHelper.getThemeDrawable rather than directly from resources.
     */
    private static void setButtonBackground(View button, final int drawableId) {

        Drawable background = button.getBackground();
        if (background != null) {
            // Clearing the old drawable's callback stops it pointing back at this button, so it
            // can no longer request redraws of a view it no longer backs.
            background.setCallback(null);
            button.setBackgroundDrawable(null);
        }
        button.setBackgroundDrawable(ThemeHelper.getThemeDrawable(drawableId));
    }

    /**
     * UiRefreshable entry point that re-skins the bar for the current theme mode: background
     * colour, divider, and five icon backgrounds, each id resolved through
     * ThemeHelper.getModeResourceId.
     */
    @Override
    public void updateUIResource() {

        contentLayout
        .setBackgroundColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color",
                "background_color_oct")));        

    ((LinearLayout) this.findViewById(R.id.sepaprator_line_one))
                .setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.setting_divider_icon, "drawable",
                "setting_divider_icon"));
        // These calls ignore selectedButton, so a pressed icon now on the display or voice button
        // is replaced by its normal one while the selection stays recorded.
        commentButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.bottom_bar_comment, "drawable",
                "bottom_bar_comment"));
        ttsButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.bottom_bar_voice, "drawable",
                "bottom_bar_voice"));
        shareButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.bottom_bar_share, "drawable",
                "bottom_bar_share"));
        collectButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.bottom_bar_collect, "drawable",
                "bottom_bar_collect"));
        displayButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.bottom_bar_display, "drawable",
                "bottom_bar_display")); 
    }

}
