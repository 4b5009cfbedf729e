/*
 * Cancels an upgrade and removes its leftovers. It deletes the file at the dialog's download URL
 * and pauses downloads through DownloadContentPresenter with DOWNLOAD_ALL_PAUSE. It cancels the
 * upgrade download, sets RESULT_CANCEL and dismisses the popup. Last, it deletes the update config
 * and the APK named by AppInfo.hashName of the saved update URL, then finishes the dialog.
 */
package com.obletec.bplusc.upgrade;

import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.StorageUtil;

final class UpgradeDownloadListener implements View.OnClickListener {
    final UpgradeDialog dialog;
    private final AlertDialog2 popup;

    UpgradeDownloadListener(UpgradeDialog dialog, AlertDialog2 popup) {
        this.dialog = dialog;
        this.popup = popup;
    }

    @Override
    public final void onClick(View view) {
        // The delete is skipped when there is no download URL, whether null or empty.
        if(this.dialog.downloadUrl != null && !"".equals(this.dialog.downloadUrl)) {
            AppInfo.deleteFile(this.dialog.downloadUrl);
        }

        (new DownloadContentPresenter(this.dialog, null, DownloadType.DOWNLOAD_ALL_PAUSE)).sendRequestWithBundle((Bundle)null);
        UpgradeDialog.cancelDownload(this.dialog);
        this.dialog.setResult(UpgradeDialog.RESULT_CANCEL);
        this.popup.dismiss();
        String updateUrl = ReaderPreferences.getUpdateUrl();
        String apkPath;
        // The APK location depends on storage: it is under the Books folder on external storage
        // when that is mounted, and otherwise in the app's data directory. Both cases use the same
        // hashed file name.
        if(UpgradeDialog.isExternalStorageMounted()) {
            apkPath = StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/" + AppInfo.hashName(updateUrl) + ".apk";
        } else {
            apkPath = "/data/data/com.solritra.client/" + AppInfo.hashName(updateUrl) + ".apk";
        }

        AppInfo.deleteFile(StorageUtil.getExternalRootPath() + "/com.solritra.client/Books/_update.cfg");
        AppInfo.deleteFile(apkPath);
        this.dialog.finish();
    }
}
