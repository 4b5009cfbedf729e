/*
 * Switches from this popup to managed dialog 1 of the hosting UpgradeDialog. showDialog is called
 * before dismiss, so dialog 1 is requested while the popup is still shown.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class UpgradeShowDialogListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeShowDialogListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.showDialog(1);
        this.popup.dismiss();
    }
}
