package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

/**
 * "Cancel" on the reminder: as Back does, saves the opt-out and reports 0, then closes.
 */
final class KindlyCancelListener implements View.OnClickListener {
    final KindlyRemindDialog dialog;

    KindlyCancelListener(KindlyRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ReaderPreferences.initPreferences(dialog);
        ReaderPreferences.setKindlyRemind(true);
        ReaderPreferences.commitPrefs();
        if (KindlyRemindDialog.resultHandler != null) {
            KindlyRemindDialog.resultHandler.sendEmptyMessage(0);
        }
        dialog.finish();
    }
}
