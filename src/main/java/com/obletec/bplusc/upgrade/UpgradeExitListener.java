/*
 * Exit button for the main update dialog. It sets RESULT_CANCEL, dismisses the dialog's own
 * updateDialog rather than a passed-in popup, and finishes UpgradeDialog.
 */
package com.obletec.bplusc.upgrade;

import android.view.View;

final class UpgradeExitListener implements View.OnClickListener {
    final UpgradeDialog dialog;

    UpgradeExitListener(UpgradeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.setResult(UpgradeDialog.RESULT_CANCEL);
        this.dialog.updateDialog.dismiss();
        this.dialog.finish();
    }
}
