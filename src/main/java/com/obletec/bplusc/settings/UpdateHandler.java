/*
 * Handles the reply to SettingsView's version check. The result code arrives in msg.arg1 and is
 * compared as a string. Session codes go to ErrorDialogHelper. Network and no-update codes show a
 * toast. A successful reply with a body becomes an UpdateInfo whose URL is kept on the owner
 * before the upgrade dialog opens.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.presenter.model.UpdateInfo;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

/**
 * 版本检查结果 handler: closes the waiting dialog, then opens the upgrade dialog (type 1 must update,
 * type 3 optional) or shows why not.
 */
final class UpdateHandler extends Handler {
	final SettingsView owner;

	UpdateHandler(SettingsView paramSettingsView) {
		owner = paramSettingsView;
	}

	public final void handleMessage(Message msg) {
		// Runs for every code, so even an unhandled one clears the waiting dialog.
		SettingsView.dismissWaitingDialog(owner);
		String status = String.valueOf(msg.arg1);
		if ("-1".equals(status) || "7071".equals(status)) {
			// A new session error flow starts only when dismissDialogs returns false.
			if (!ErrorDialogHelper.dismissDialogs(owner.activity)) {
				new ErrorDialogHelper(owner.activity).handleSessionError(status, resend -> {
					// After a new login the same check is sent again.
					if (resend) {
						owner.checkUpdatePresenter.sendRequestWithBundle(null);
					}
				});
			}
		} else if ("-2".equals(status)) {
			Toast.makeText(owner.activity, ErrorMessages.getErrorMessage(status), Toast.LENGTH_SHORT).show();
		} else if ("7016".equals(status)) {
			Toast.makeText(owner.activity, R.string.help_abort_not_have_update, Toast.LENGTH_SHORT).show();
		} else if ("0".equals(status) && msg.obj != null) {
			UpdateInfo info = SettingsView.parseUpdateInfo((ResponseData) msg.obj);
			owner.updateUrl = info.getUpdateUrl();
			// Without a URL no dialog opens, and updateUrl stays null on the owner.
			if (owner.updateUrl != null) {
				// isMustUpdate maps to UpgradeDialog's mandatory type 1, and any other reply maps
				// to the user-requested type 3.
				SettingsView.startUpgradeDialog(owner, info.isMustUpdate() ? 1 : 3);
			}
		}
	}
}
