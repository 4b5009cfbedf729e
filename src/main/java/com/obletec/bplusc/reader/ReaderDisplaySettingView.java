/*
 * The constructor inflates the popup layout into this view, then wires every control. bind handles
 * five click buttons: it tags each with its ReaderButtonType and records it in a map. radio
 * handles eleven radio buttons and only tags them, while their three RadioGroups get
 * checked-change listeners. Every listener object is built around this view. setButtonEnabled and
 * updateSelectedButton act on the mapped click buttons alone, so they never reach the radio
 * buttons.
 */
package com.obletec.bplusc.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.solritra.client.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The reader's display-settings popup: font size and brightness buttons, a night-mode item, and a
 * "more settings" entry that opens the font, format and page-mode choices. Font buttons go to
 * settingListener.onSettingChanged, brightness to onLightChanged, items to buttonListener.
 */
public class ReaderDisplaySettingView extends RelativeLayout
{
    /**
     * Neither listener is set by this class; the owner assigns them after construction.
     */
    public ToolActionListener buttonListener;
    public DisplaySettingListener settingListener;

    /**
     * Views of the more-settings section; this class attaches a listener only to moreSettingEntry
     * and leaves the rest as package-private fields.
     */
    View moreSettingEntry;
    View moreSettingDivider;
    View moreSettingBottom;
    View extraSettingRow;
    View extraSettingDivider;
    View extraSettingPanel;
    View extraSettingFooter;

    /**
     * Tagged with their ReaderButtonType by radio but kept out of the buttons map.
     */
    RadioButton fontSystemButton;
    RadioButton fontSongDynastyButton;
    RadioButton fontPrintedButton;
    RadioButton fontGroupsButton;
    RadioButton formatStandardButton;
    RadioButton formatCompactButton;
    RadioButton formatLooseButton;
    RadioButton pageModeSmoothButton;
    RadioButton pageModeSimulateButton;
    RadioButton pageModeTranslateButton;
    RadioButton pageModeNoneButton;

    /**
     * Holds exactly the five buttons passed to bind, keyed by type; a second bind with the same
     * type would replace the first entry.
     */
    private final Map<ReaderButtonType, View> buttons = new HashMap<ReaderButtonType, View>();

    public ReaderDisplaySettingView(Context context)
    {
        super(context);
        // Two-argument inflate attaches the layout to this view, so every findViewById below
        // depends on this line running first.
        LayoutInflater.from(context).inflate(R.layout.reader_display_setting, this);
        // One listener instance serves both font buttons and another serves both brightness
        // buttons; the tag set in bind tells the buttons apart.
        View.OnClickListener settingClick = new SettingClickListener(this);
        View.OnClickListener lightClick = new LightClickListener(this);
        bind(R.id.reader_display_setting_font_decrease, ReaderButtonType.FONTDECREASE, settingClick);
        bind(R.id.reader_display_setting_font_increase, ReaderButtonType.FONTINCREASE, settingClick);
        bind(R.id.reader_display_setting_light_down, ReaderButtonType.LIGHTDOWN, lightClick);
        bind(R.id.reader_display_setting_light_up, ReaderButtonType.LIGHTUP, lightClick);
        bind(R.id.reader_display_setting_night, ReaderButtonType.DAYMODEBUTTON, new DisplaySettingItemListener(this));

        moreSettingEntry = findViewById(R.id.reader_display_setting_more);
        moreSettingDivider = findViewById(R.id.reader_display_setting_more_divider);
        moreSettingBottom = findViewById(R.id.reader_display_setting_more_bottom);
        extraSettingRow = findViewById(R.id.reader_display_setting_extra_row);
        extraSettingDivider = findViewById(R.id.reader_display_setting_extra_divider);
        extraSettingPanel = findViewById(R.id.reader_display_setting_extra_panel);
        extraSettingFooter = findViewById(R.id.reader_display_setting_extra_footer);
        moreSettingEntry.setOnClickListener(new DisplaySettingToggleListener(this));

        // No click listener is set on these buttons themselves; only their RadioGroups below get
        // listeners.
        fontSystemButton = radio(R.id.reader_display_setting_font_system, ReaderButtonType.FONTSYSTEM);
        fontSongDynastyButton = radio(R.id.reader_display_setting_font_song_dynasty_style, ReaderButtonType.FONTSONGDYNASTY);
        fontPrintedButton = radio(R.id.reader_display_setting_font_printed, ReaderButtonType.FONTPRINTED);
        fontGroupsButton = radio(R.id.reader_display_setting_font_groups, ReaderButtonType.FONTGROUP);
        formatStandardButton = radio(R.id.reader_display_setting_format_standard, ReaderButtonType.FORMATSTANDARD);
        formatCompactButton = radio(R.id.reader_display_setting_format_compact, ReaderButtonType.FORMATCOMPACT);
        formatLooseButton = radio(R.id.reader_display_setting_format_loose, ReaderButtonType.FORMATLOOSE);
        pageModeSmoothButton = radio(R.id.reader_display_setting_pagemode_smooth, ReaderButtonType.FLIPSMOOTH);
        pageModeSimulateButton = radio(R.id.reader_display_setting_pagemode_simulate, ReaderButtonType.FLIPSIMULATE);
        pageModeTranslateButton = radio(R.id.reader_display_setting_pagemode_translate, ReaderButtonType.FLIPTRANSLATE);
        pageModeNoneButton = radio(R.id.reader_display_setting_pagemode_none, ReaderButtonType.FLIPNONE);
        ((RadioGroup) findViewById(R.id.reader_display_setting_font_group))
            .setOnCheckedChangeListener(new FontCheckedListener(this));
        ((RadioGroup) findViewById(R.id.reader_display_setting_format_group))
            .setOnCheckedChangeListener(new FormatCheckedListener(this));
        ((RadioGroup) findViewById(R.id.reader_display_setting_pagemode_group))
            .setOnCheckedChangeListener(new PageModeCheckedListener(this));
    }

    /**
     * Throws NullPointerException if the layout has no view with this id.
     */
    private void bind(int id, ReaderButtonType type, View.OnClickListener listener)
    {
        View button = findViewById(id);
        button.setTag(type);
        button.setOnClickListener(listener);
        buttons.put(type, button);
    }

    private RadioButton radio(int id, ReaderButtonType type)
    {
        RadioButton button = (RadioButton) findViewById(id);
        button.setTag(type);
        return button;
    }

    /**
     * Precondition: type is one of the five bound types, since any other finds no map entry and
     * the call throws NullPointerException.
     */
    public final void setButtonEnabled(ReaderButtonType type, boolean enabled)
    {
        buttons.get(type).setEnabled(enabled);
    }

    /**
     * Makes the selection exclusive: with FONTINCREASE, that button is selected and the other four
     * are cleared; a type outside the map, such as a radio type, clears all five.
     */
    final void updateSelectedButton(ReaderButtonType type)
    {
        for (Map.Entry<ReaderButtonType, View> button : buttons.entrySet())
        {
            button.getValue().setSelected(button.getKey() == type);
        }
    }
}
