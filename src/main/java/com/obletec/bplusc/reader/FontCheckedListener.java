/*
 * Responds to a change in the reader's font radio group. It matches the checked id against four
 * font radio ids and reads the tag of the matching button. It then tests whether the display view
 * has a setting listener attached.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.solritra.client.R;

final class FontCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ReaderDisplaySettingView view;

    FontCheckedListener(ReaderDisplaySettingView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.reader_display_setting_font_system:
            this.view.fontSystemButton.getTag();
            break;

        case R.id.reader_display_setting_font_song_dynasty_style:
            this.view.fontSongDynastyButton.getTag();
            break;

        case R.id.reader_display_setting_font_printed:
            this.view.fontPrintedButton.getTag();
            break;

        case R.id.reader_display_setting_font_groups:
            this.view.fontGroupsButton.getTag();
            break;

        // Ids outside the four font choices fall through with no button tag read.
        default:
            break;
        }

        if (this.view.settingListener != null) {
            DisplaySettingListener listener = this.view.settingListener;
        }
    }
}
