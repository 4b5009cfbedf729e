/*
 * Restarts the upgrade download through UpgradeDialog.startDownload, then dismisses the dialog's
 * updateDialog without finishing the upgrade screen.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

final class UpgradeRetryListener implements View.OnClickListener {
    final UpgradeDialog dialog;

    UpgradeRetryListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        UpgradeDialog.startDownload(this.dialog);
        this.dialog.updateDialog.dismiss();
    }
}
