package com.obletec.bplusc.upgrade;

import android.view.View;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * Cancels the upgrade without pausing downloads. The download URL is handed to
 * AppInfo.deleteFile, which deletes only a file at that path.
 */
final class UpgradeCancelListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeCancelListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.removeDialog(2);
        if(this.dialog.downloadUrl != null && !"".equals(this.dialog.downloadUrl)) {
            AppInfo.deleteFile(this.dialog.downloadUrl);
        }

        UpgradeDialog.cancelDownload(this.dialog);
        this.dialog.setResult(UpgradeDialog.RESULT_CANCEL);
        this.popup.dismiss();
        // setResult comes before finish so the caller receives RESULT_CANCEL.
        this.dialog.finish();
    }
}
