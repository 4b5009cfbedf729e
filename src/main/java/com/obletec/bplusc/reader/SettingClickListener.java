/*
 * Handles a tap on a display setting. It marks the tapped button as selected in the view, then
 * reports the same ReaderButtonType to the setting listener, if one is set.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class SettingClickListener implements View.OnClickListener {
    final ReaderDisplaySettingView view;

    SettingClickListener(ReaderDisplaySettingView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        // Selection is updated before the null check, so the view's highlight changes even when no
        // listener is attached.
        this.view.updateSelectedButton((ReaderButtonType) v.getTag());
        if (this.view.settingListener != null) {
            DisplaySettingListener listener = this.view.settingListener;
            listener.onSettingChanged((ReaderButtonType) v.getTag());
        }
    }
}
