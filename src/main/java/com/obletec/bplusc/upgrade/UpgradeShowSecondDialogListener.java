/*
 * Replaces this popup with managed dialog 2 of the hosting UpgradeDialog. The dialog is requested
 * first and the popup is dismissed afterwards, so the upgrade screen stays open.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class UpgradeShowSecondDialogListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeShowSecondDialogListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.showDialog(2);
        this.popup.dismiss();
    }
}
