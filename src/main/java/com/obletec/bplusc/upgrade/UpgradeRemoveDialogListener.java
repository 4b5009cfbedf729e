/*
 * Retry button for an error popup. It removes managed dialog 2 and the error dialog, 3 or 4, that
 * matches the dialog's errorType, restarts the download and dismisses the popup.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class UpgradeRemoveDialogListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeRemoveDialogListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.removeDialog(2);
        // Any other errorType value removes only dialog 2.
        if(this.dialog.errorType == 3) {
            this.dialog.removeDialog(3);
        } else if(this.dialog.errorType == 4) {
            this.dialog.removeDialog(4);
        }

        UpgradeDialog.startDownload(this.dialog);
        this.popup.dismiss();
    }
}
