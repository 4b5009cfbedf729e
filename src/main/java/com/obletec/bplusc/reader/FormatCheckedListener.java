/*
 * Responds to a change in the reader's format radio group. It matches the checked id against the
 * standard, compact and loose ids and reads the tag of the matching button. It then tests whether
 * the display view has a setting listener.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.solritra.client.R;

final class FormatCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final ReaderDisplaySettingView view;

    FormatCheckedListener(ReaderDisplaySettingView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.reader_display_setting_format_standard:
            this.view.formatStandardButton.getTag();
            break;

        case R.id.reader_display_setting_format_compact:
            this.view.formatCompactButton.getTag();
            break;

        case R.id.reader_display_setting_format_loose:
            this.view.formatLooseButton.getTag();
            break;

        // Any other checked id skips the tag lookup, and the listener test still runs afterwards.
        default:
            break;
        }

        if (this.view.settingListener != null) {
            DisplaySettingListener listener = this.view.settingListener;
        }
    }
}
