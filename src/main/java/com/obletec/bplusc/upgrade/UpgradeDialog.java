/*
 * An activity that shows only managed dialogs. onCreate settles the type and APK address,
 * registers the progress receiver and opens dialog 1. startDownload opens dialog 2 and sends a
 * DOWNLOAD_UPDATE to DownloadContentPresenter. Broadcasts about that download then drive the rest:
 * progress updates the percentage, and a finished file goes to ErrorMessages.installApk. A failed
 * download or install opens dialog 3, and missing storage opens dialog 4. errorType records which
 * of these two is on show. RESULT_OK marks a handed-over install and RESULT_FAILED a failed one.
 */
package com.obletec.bplusc.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.R;

/**
 * The upgrade prompt and the download of the new client. Type (extra typeExtraKey) 1 is a
 * mandatory upgrade, 2 an optional one found at login, 3 an optional one the user asked for. The
 * APK comes from "update_url", or from the address the last update check saved. Dialog 1 is the
 * prompt (updateDialog), 2 the download's progress, 3 a failed download, 4 no storage for it.
 */
public class UpgradeDialog extends Activity {

	/**
	 * Read with a default of 3, so a missing extra is treated as an optional upgrade the user
	 * asked for.
	 */
	public static final String typeExtraKey = "UPGRADE_TYPE";

	/**
	 * The codes start at RESULT_FIRST_USER, so they never clash with RESULT_OK or RESULT_CANCELED.
	 */
	public static final int RESULT_CANCEL = RESULT_FIRST_USER;

	public static final int RESULT_LATER = RESULT_FIRST_USER + 1;

	public static final int RESULT_FAILED = RESULT_FIRST_USER + 2;

	/**
	 * This one value becomes the request url, contentId and iconUrl, so starting and cancelling
	 * name the same download.
	 */
	String downloadUrl;

	/** The failure dialog (3 or 4) on show. */
	int errorType;

	AlertDialog2 updateDialog;

	private int upgradeType;

	private AlertDialog2 progressDialog;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while the
	 * activity exists.
	 */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadItem item = (DownloadItem) intent.getSerializableExtra("downloadData");
			// The queue may announce the finished download more than once; the first hands it on.
			if (item == null || isFinishing()) {
				return;
			}
			// If installApk returns false, the state is still DOWNLOAD_FINISH and the next branch
			// opens the failure dialog instead.
			if (item.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()
					&& ErrorMessages.installApk(UpgradeDialog.this, item.summary)) {
				// removeDialog discards the cached dialog 2, so a later download builds a new one
				// that starts at 0%.
				removeDialog(2);
				UpgradeDialog.this.setResult(RESULT_OK);
				finish();
			} else if (item.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()
					|| item.downloadState == DownloadState.DOWNLOAD_FAIL.ordinal()) {
				removeDialog(2);
				errorType = 3;
				UpgradeDialog.this.setResult(RESULT_FAILED);
				showDialog(3);
			} else if (progressDialog != null) {
				// The total comes from categoryName. For example, 512000 of 2048000 gives 512000 *
				// 100 / 2048000 = 25. The 100L keeps the product in long arithmetic, and a total
				// of 0 shows 0 instead of dividing by zero.
				long total = (long) StringUtils.parseDouble(item.categoryName);
				progressDialog.setMessage(getString(R.string.upgrade_downloading,
						total == 0 ? 0 : (int) (item.downloadProgress * 100L / total)));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderPreferences.initPreferences(this);
		upgradeType = getIntent().getIntExtra(typeExtraKey, 3);
		downloadUrl = getIntent().getStringExtra("update_url");
		// An absent or empty extra falls back to the address the last update check stored.
		if (StringUtils.isEmpty(downloadUrl)) {
			downloadUrl = ReaderPreferences.getUpdateUrl();
		}
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this action to the receiver.
		registerReceiver(progressReceiver, new IntentFilter("CLIENT_UPDATE_BROADCAST_NEWSPAPER_ETcom.solritra.client"),
				RECEIVER_NOT_EXPORTED);
		// Managed dialogs are built once per id in onCreateDialog and reused until removeDialog
		// drops them.
		showDialog(1);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(progressReceiver);
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			updateDialog = new AlertDialog2(this, 2);
			String message = ReaderPreferences.getUpdateMessage();
			updateDialog.setMessage(StringUtils.isEmpty(message) ? getString(R.string.upgrade_prompt) : message);
			// Not cancelable, so the prompt can only be left through its buttons. Dialogs 2 to 4
			// follow the same rule.
			updateDialog.setCancelable(false);
			// Each type gets its own pair of listeners. Only type 1 offers exit as its second
			// button, and the other types offer later.
			if (upgradeType == 1) {
				updateDialog.setOkButton(R.string.upgrade_now, new UpgradeBookshelfStopListener(this, updateDialog));
				updateDialog.setCancelButton(R.string.upgrade_exit, new UpgradeExitListener(this));
			} else if (upgradeType == 2) {
				updateDialog.setOkButton(R.string.upgrade_now, new UpgradeBookshelfCancelListener(this, updateDialog));
				updateDialog.setCancelButton(R.string.upgrade_later, new UpgradeSkipListener(this, updateDialog));
			} else {
				updateDialog.setOkButton(R.string.upgrade_now, new UpgradeRetryListener(this));
				updateDialog.setCancelButton(R.string.upgrade_later, new UpgradeDismissListener(this, updateDialog));
			}
			return updateDialog;
		case 2:
			progressDialog = new AlertDialog2(this, 1);
			progressDialog.setMessage(getString(R.string.upgrade_downloading, 0));
			progressDialog.setCancelable(false);
			progressDialog.setSingleButton(getString(R.string.button_cancel), new UpgradeCancelListener(this, progressDialog));
			return progressDialog;
		case 3:
			AlertDialog2 failed = new AlertDialog2(this, 2);
			failed.setMessage(R.string.upgrade_download_failed);
			failed.setCancelable(false);
			failed.setOkButton(R.string.button_retry, new UpgradeRemoveDialogListener(this, failed));
			failed.setCancelButton(R.string.button_cancel, new UpgradeDownloadListener(this, failed));
			return failed;
		case 4:
			AlertDialog2 noStorage = new AlertDialog2(this, 2);
			noStorage.setMessage(R.string.upgrade_no_storage);
			noStorage.setCancelable(false);
			noStorage.setOkButton(R.string.button_retry, new UpgradeShowDialogListener(this, noStorage));
			noStorage.setCancelButton(R.string.button_cancel, new UpgradeCloseListener(this, noStorage));
			return noStorage;
		default:
			return super.onCreateDialog(id);
		}
	}

	public static boolean isExternalStorageMounted() {
		return StorageUtil.isSdcardMounted();
	}

	/** Downloads the APK through the update download, showing its progress; without storage, dialog 4. */
	static void startDownload(UpgradeDialog dialog) {
		// Storage is checked before dialog 2 opens, so a missing card leads straight to dialog 4
		// without a request.
		if (!isExternalStorageMounted()) {
			dialog.errorType = 4;
			dialog.showDialog(4);
			return;
		}
		dialog.showDialog(2);
		Bundle bundle = new Bundle();
		bundle.putString("url", dialog.downloadUrl);
		bundle.putSerializable("downloadData", updateItem(dialog));
		new DownloadContentPresenter(dialog, null, DownloadType.DOWNLOAD_UPDATE).sendRequestWithBundle(bundle);
	}

	/** Stops the APK download and deletes what it had fetched. */
	static void cancelDownload(UpgradeDialog dialog) {
		Bundle bundle = new Bundle();
		bundle.putString("url", dialog.downloadUrl);
		bundle.putSerializable("downloadData", updateItem(dialog));
		// Builds the item from the same downloadUrl as startDownload and differs only in
		// DOWNLOAD_DELETE.
		new DownloadContentPresenter(dialog, null, DownloadType.DOWNLOAD_DELETE).sendRequestWithBundle(bundle);
	}

	/**
	 * Builds a new item on each call, keyed by downloadUrl, so start and cancel never share an
	 * object.
	 */
	private static DownloadItem updateItem(UpgradeDialog dialog) {
		DownloadItem item = new DownloadItem();
		item.position = -1;
		item.contentId = dialog.downloadUrl;
		item.iconUrl = dialog.downloadUrl;
		item.imagePath = dialog.getString(R.string.app_name);
		return item;
	}
}
