/*
 * Popup button handler that calls UpgradeDialog.startDownload for the hosting dialog, asks any
 * LoginFlowManager for that dialog to log out and hide loading, and then dismisses the popup while
 * the dialog stays open.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.bookshelf.LoginFlowManager;
import com.obletec.bplusc.reader.ui.AlertDialog2;

final class UpgradeBookshelfStopListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeBookshelfStopListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        UpgradeDialog.startDownload(this.dialog);
        // getInstance is checked before use, so a missing manager only skips the logout step.
        if(LoginFlowManager.getInstance(this.dialog) != null) {
            LoginFlowManager.getInstance(this.dialog).logoutAndHideLoading();
        }

        this.popup.dismiss();
    }
}
