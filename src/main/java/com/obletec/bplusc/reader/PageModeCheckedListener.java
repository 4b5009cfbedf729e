/*
 * Responds to a change in the page turn mode radio group. It matches the checked id against the
 * smooth, simulate, translate and none ids and reads that button's tag. It then tests whether the
 * display view has a setting listener attached.
 */
package com.obletec.bplusc.reader;

import android.widget.RadioGroup;

import com.solritra.client.R;

final class PageModeCheckedListener implements
        RadioGroup.OnCheckedChangeListener {
    final ReaderDisplaySettingView view;

    PageModeCheckedListener(ReaderDisplaySettingView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.reader_display_setting_pagemode_smooth:
            this.view.pageModeSmoothButton.getTag();
            break;

        case R.id.reader_display_setting_pagemode_simulate:
            this.view.pageModeSimulateButton.getTag();
            break;

        case R.id.reader_display_setting_pagemode_translate:
            this.view.pageModeTranslateButton.getTag();
            break;

        case R.id.reader_display_setting_pagemode_none:
            this.view.pageModeNoneButton.getTag();
            break;

        // An unrecognised id reads no tag; the listener test below runs for every id.
        default:
            break;
        }

        if (this.view.settingListener != null) {
            DisplaySettingListener listener = this.view.settingListener;
        }
    }
}
