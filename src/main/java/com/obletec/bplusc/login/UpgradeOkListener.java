package com.obletec.bplusc.login;

import android.os.Handler;
import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * "Offline" on the platform-upgrade alert: closes it and sends 1 to the caller's handler, which
 * drops the pending login work.
 */
final class UpgradeOkListener implements View.OnClickListener {
    private final AlertDialog2 dialog;
    private final Handler handler;

    UpgradeOkListener(AlertDialog2 dialog, Handler handler) {
        this.dialog = dialog;
        this.handler = handler;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }
}
