/*
 * Handles plugin download messages for a DownloadManager, holding the manager's lock for each
 * message so its shared download fields are not changed midway by other code that locks it. Codes
 * 888888 and 999999 clear the plugin-delete and all-pause flags; then any message carrying a
 * PlugInDownloadContent under "download" is unpacked into the manager's fields, attempted once,
 * and reported through notifyCallback with its final data. Returning false lets the Handler's own
 * handleMessage run as well.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.PlugInDownloadContent;
import com.solritra.client.httpservice.aidl.ICallBack;

final class DownloadMessageHandler implements Handler.Callback {

	final DownloadManager owner;

	DownloadMessageHandler(DownloadManager downloadManager) {
		owner = downloadManager;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		synchronized (owner) {
			Logger.error("sunyu_9", "handleMessage msg what is " + msg.what);
			switch (msg.what) {
			default:
				break;
			// The switch does not return, so a control message that also carries a download
			// payload is still processed below.
			case 888888:
				DownloadManager.pluginDeleteFlag = false;
				break;
			case 999999:
				DownloadManager.allPauseFlag = false;
				break;
			}
			NativeRequest requestData = (NativeRequest) msg.getData()
					.getSerializable("download");
			if (requestData != null && requestData instanceof PlugInDownloadContent) {
				owner.downloadContent = (PlugInDownloadContent) requestData;
				owner.downloadType = owner.downloadContent.getRequestMsgType();
				owner.downloadData = owner.downloadContent.getmDownloadData();
				owner.callBack = (ICallBack) msg.obj;
				owner.fileExtension = owner.downloadContent.getCustomSuffix();
				// A missing or empty categoryName leaves totalLength unchanged; a non-numeric value
				// throws NumberFormatException.
				if (owner.downloadData.categoryName != null
						&& !"".equals(owner.downloadData.categoryName)) {
					owner.totalLength = Long
							.parseLong(owner.downloadData.categoryName);
				}
				owner.url = owner.downloadData.contentId;
				// With retryCount starting at 1 and the loop ending at 2, every increment ends the
				// loop, so the download is tried at most once; a failed write still waits 4
				// seconds before leaving.
				int retryCount = 1;
				while (retryCount < 2) {
					NetworkMonitor.getInstance(AppInfo.getContext());
					// Airplane mode or no connection marks the data paused, and that state is
					// still reported after the loop.
					if (NetworkMonitor.isAirplaneModeOn(AppInfo.getContext())) {
						DownloadManager.onNetworkUnavailable();
						owner.downloadData.downloadState = DownloadState.DOWNLOAD_PAUSE
								.ordinal();
						break;
					}
					NetworkMonitor.getInstance(AppInfo.getContext());
					if (!NetworkMonitor.isNetworkConnected()) {
						DownloadManager.onNetworkUnavailable();
						owner.downloadData.downloadState = DownloadState.DOWNLOAD_PAUSE
								.ordinal();
						break;
					}
					// A pending plugin delete returns without notifying the callback, both here
					// and after a failed start.
					if (owner.isPluginDeleteRequested()) {
						return false;
					}
					if (owner.url != null && owner.startDownload()) {
						if (owner.writeDownloadedContent()) {
							if (owner.downloadType == DownloadType.DOWNLOAD_DELETE) {
								return false;
							}
							break;
						}
						retryCount++;
						try {
							Thread.sleep(4000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					if (owner.isPluginDeleteRequested()) {
						return false;
					}
					retryCount++;
				}
				owner.downloadContent.setmDownloadData(owner.downloadData);
				owner.notifyCallback(owner.downloadContent);
			}
			return false;
		}
	}
}
