/*
 * Popup button that dismisses the popup and finishes UpgradeDialog. Unlike the close listener, it
 * sets no result and does not touch the download.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class UpgradeDismissListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeDismissListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss();
        this.dialog.finish();
    }
}
