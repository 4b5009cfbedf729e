/*
 * Inflates the bottom-bar display settings panel into this RelativeLayout and binds two sets of
 * three radio buttons, one set for layout format and one for page-turn mode. Each button gets a
 * ReaderButtonType constant as its view tag. Format choices go through a RadioGroup checked-change
 * listener, and each page-mode button gets the same click listener. setPageModeChecked sets the
 * page-mode check states directly from a ReaderButtonType. Both constructors run initViews, so the
 * child views exist once construction returns.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solritra.client.R;

public class DisplayView extends RelativeLayout {
    // 显示设置
    RadioButton formatStandard;
    RadioButton formatCompact;
    RadioButton formatLoose;
    RadioButton pageModeSmooth;
    RadioButton pageModeSimulate;
    RadioButton pageModeTranslate;

    // 播放模式与自动播放布局
    public LinearLayout playModeLayout;
    public LinearLayout autoPlayLayout;

    // 显示设置
    ReaderSettingListener displayState;

    private RadioGroup formatGroup;
    public RadioGroup pageModeGroup;

    public boolean isFormatSet = false;
    public boolean isPageModeSet = false;
    public boolean isAutoPlayEnabled = false;
    public boolean isPlayModeEnabled = false;

    public DisplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DisplayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Field initializers run after the superclass constructor and before each constructor's body,
     * so this listener and the click listener below are already non-null when initViews registers
     * them.
     */
    private RadioGroup.OnCheckedChangeListener formatChangeListener=new FormatCheckListener(this);

    private RadioGroup.OnCheckedChangeListener pageModeChangeListener = new PageModeCheckListener(this);
     
    
    private View.OnClickListener clickListener = new DisplayClickListener(this);

    private void initViews(Context context) {
        // Inflating with this as the root attaches the layout's views as children here, which is
        // why the findViewById calls that follow find them.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.bottombar_display_layout, this);
        playModeLayout = (LinearLayout) findViewById(R.id.playmode_layout);
        formatGroup = (RadioGroup) this.findViewById(R.id.reader_display_setting_format_group);
        formatStandard = (RadioButton) findViewById(R.id.reader_display_setting_format_standard);
        formatCompact = (RadioButton) findViewById(R.id.reader_display_setting_format_compact);
        formatLoose = (RadioButton) findViewById(R.id.reader_display_setting_format_loose);
        autoPlayLayout = (LinearLayout) findViewById(R.id.autoplay_layout);
        pageModeGroup = (RadioGroup) findViewById(R.id.reader_display_setting_pagemode_group);
        pageModeSmooth = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_smooth);
        pageModeSimulate = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_simulate);
        pageModeTranslate = (RadioButton) findViewById(R.id.reader_display_setting_pagemode_translate);

        // The tag mapping is standard to mixMode, compact to bigPictureMode, loose to
        // morePictureMode, smooth to comfort, simulate to slow and translate to close;
        // setPageModeChecked depends on the last three pairs.
        formatStandard.setTag(ReaderButtonType.mixMode);
        formatCompact.setTag(ReaderButtonType.bigPictureMode);
        formatLoose.setTag(ReaderButtonType.morePictureMode);
        pageModeSmooth.setTag(ReaderButtonType.comfort);
        pageModeSimulate.setTag(ReaderButtonType.slow);
        pageModeTranslate.setTag(ReaderButtonType.close);

        formatGroup.setOnCheckedChangeListener(formatChangeListener);
        // All three page-mode buttons share the single click listener instance created above.
        pageModeSmooth.setOnClickListener(clickListener);
        pageModeSimulate.setOnClickListener(clickListener);
        pageModeTranslate.setOnClickListener(clickListener);
    }

    // 翻页模式：选中对应按钮，取消其余按钮
    static void setPageModeChecked(DisplayView view, ReaderButtonType type) {
        // Checks the button that matches the type and unchecks the other two; for example, slow
        // checks pageModeSimulate and clears pageModeSmooth and pageModeTranslate. Any other
        // ReaderButtonType, such as a format type, falls to default and leaves all three
        // unchanged, and a null type throws NullPointerException at the switch.
        switch (type) {
            case comfort:
                view.pageModeSmooth.setChecked(true);
                view.pageModeSimulate.setChecked(false);
                view.pageModeTranslate.setChecked(false);
                break;
            case slow:
                view.pageModeSimulate.setChecked(true);
                view.pageModeSmooth.setChecked(false);
                view.pageModeTranslate.setChecked(false);
                break;
            case close:
                view.pageModeTranslate.setChecked(true);
                view.pageModeSmooth.setChecked(false);
                view.pageModeSimulate.setChecked(false);
                break;
            default:
                break;
        }
    }
}
