package com.obletec.bplusc.login;

import android.view.View;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * "Quit" on the platform-upgrade alert: closes it and every screen of the app.
 */
final class UpgradeCancelListener implements View.OnClickListener {
    private final AlertDialog2 dialog;

    UpgradeCancelListener(AlertDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        CMActivity.popAllActivity();
    }
}
