/*
 * Ends the upgrade flow from a popup button. It sets RESULT_CANCEL on the hosting UpgradeDialog,
 * dismisses the popup and finishes the dialog, and it starts and stops no download.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class UpgradeCloseListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeCloseListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // The result is set before finish, so it is in place when the dialog closes.
        this.dialog.setResult(UpgradeDialog.RESULT_CANCEL);
        this.popup.dismiss();
        this.dialog.finish();
    }
}
