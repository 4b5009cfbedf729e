/*
 * Postpones the upgrade. It stores the not-prompt flag in ReaderPreferences and commits it,
 * returns RESULT_LATER rather than RESULT_CANCEL, dismisses the popup and finishes the dialog.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.preferences.ReaderPreferences;

final class UpgradeSkipListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeSkipListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        ReaderPreferences.setNotPrompt(true);
        ReaderPreferences.commitPrefs();
        this.dialog.setResult(UpgradeDialog.RESULT_LATER);
        this.popup.dismiss();
        this.dialog.finish();
    }
}
