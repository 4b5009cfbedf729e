/*
 * Processes HttpDownloadQueue's queued download requests, one message at a time, using the owner's
 * downloadData, downloadContent, url and downloadType fields as shared per-request state that is
 * reset to null when a request ends. Codes 777777, 888888 and 999999 clear the pausing, deleting
 * and stop-all flags and reset that state; any other message carrying a downloadContent under
 * "download" is resolved to a size and URL, run with up to two attempts, and its final state
 * posted back through postRequest.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;

final class QueueMessageHandler implements Handler.Callback {

	QueueMessageHandler(HttpDownloadQueue httpDownloadQueue) {
		owner = httpDownloadQueue;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		Logger.error("sunyu_9", "handleMessage msg what is " + msg.what);
		NativeRequest requestData = null;
		switch (msg.what) {
		case 777777:
			HttpDownloadQueue.isPausing = false;
			owner.downloadData = null;
			owner.downloadContent = null;
			owner.url = null;
			owner.downloadType = null;
			break;
		case 888888:
			HttpDownloadQueue.isDeleting = false;
			owner.downloadData = null;
			owner.downloadContent = null;
			owner.url = null;
			owner.downloadType = null;
			break;
		case 999999:
			HttpDownloadQueue.isStopAll = false;
			// Stop-all is also forwarded to callbackHandler as the same code.
			owner.callbackHandler.sendEmptyMessage(999999);
			owner.downloadData = null;
			owner.downloadContent = null;
			owner.url = null;
			owner.downloadType = null;
			break;
		default:
			requestData = (NativeRequest) msg.getData().getSerializable(
					"download");
			// Missing or non-downloadContent payloads are ignored and the method returns false.
			if (requestData != null && requestData instanceof downloadContent) {
				owner.downloadContent = (downloadContent) requestData;
				owner.downloadType = owner.downloadContent.getRequestMsgType();
				owner.downloadData = owner.downloadContent.getmDownloadData();
				// Update downloads take their total size from the saved value, or 0 when none is
				// saved; fascicle downloads ignore categoryName.
				if (owner.downloadType != DownloadType.DOWNLOAD_UPDATE) {
					if (owner.downloadData.categoryName != null
							&& !"".equals(owner.downloadData.categoryName)
							&& owner.downloadType != DownloadType.DOWNLOAD_START_FASCICLE) {
						// A non-numeric categoryName throws NumberFormatException here.
						owner.totalSize = Long
								.parseLong(owner.downloadData.categoryName);
					}
				} else {
					String temptTotalSize = owner.getConfig(
							FileSizeKey.UPDATE_FILE_TOTAL_SIZE.toString());
					if (temptTotalSize != null && !"".equals(temptTotalSize)) {
						owner.totalSize = Long
								.parseLong(temptTotalSize);
					} else {
						owner.totalSize = 0L;
					}
				}
				Logger.error("sunyu", "downloadqueue contentid "
						+ owner.downloadData.contentId);
				// For fascicle downloads the URL comes from findUnfinishedFascicle and is written
				// back into contentId, so later removal and reporting use that id.
				if (owner.downloadType == DownloadType.DOWNLOAD_START_FASCICLE) {
					owner.url = owner
							.findUnfinishedFascicle();
					owner.downloadData.contentId = owner.url;
				} else {
					owner.url = owner.downloadData.contentId;
				}
				if (owner.downloadData.downloadState != DownloadState.DOWNLOAD_STARTING
						.ordinal()) {
					owner.downloadData.downloadState = DownloadState.DOWNLOAD_STARTING
							.ordinal();
				}
				// While stop-all is set the request is not run: it is removed from the list,
				// posted back with DOWNLOAD_PAUSE type and state 1, and true is returned without
				// clearing the owner fields.
				if (HttpDownloadQueue.isStopAll) {
					owner.removeFromList(owner.downloadData.contentId);
					owner.downloadContent
							.setmDownloadType(DownloadType.DOWNLOAD_PAUSE);
					owner.downloadData.downloadState = 1;
					owner.downloadContent
							.setmDownloadData(owner.downloadData);
					owner.postRequest(owner.downloadContent);
					return true;
				}
				// i only grows in the catch, so each pass that throws uses up one of two attempts
				// and is followed by an 8 second wait, while a pass without an exception breaks at
				// once; for example, two throws give i = 1, then 2, and the loop ends after the
				// second wait.
				int i = 0;
				while (i < 2) {
					NetworkMonitor.getInstance(AppInfo.getContext());
					String netType = NetworkMonitor.getNetworkTypeName();
					NetworkMonitor.getInstance(AppInfo.getContext());
					// Without a connection, update downloads end as failed and others as paused;
					// either way the state is posted after the loop.
					if (!NetworkMonitor.isNetworkConnected()) {
						if (owner.downloadType != DownloadType.DOWNLOAD_UPDATE) {
							owner.downloadData.downloadState = DownloadState.DOWNLOAD_PAUSE
									.ordinal();
							break;
						}
						owner.downloadData.downloadState = DownloadState.DOWNLOAD_FAIL
								.ordinal();
						break;
					}
					// Airplane mode is only checked when the network type is known and is not
					// WIFI.
					if (netType != null && !netType.equals("WIFI")) {
						NetworkMonitor.getInstance(AppInfo.getContext());
						if (NetworkMonitor
								.isAirplaneModeOn(AppInfo.getContext())) {
							owner.downloadContent
									.setmDownloadType(DownloadType.DOWNLOAD_ALL_PAUSE);
							owner.downloadData.downloadState = DownloadState.DOWNLOAD_PAUSE
									.ordinal();
							if (owner.downloadType == DownloadType.DOWNLOAD_UPDATE) {
								owner.downloadData.downloadState = DownloadState.DOWNLOAD_FAIL
										.ordinal();
							}
							break;
						}
					}
					// A pending delete drops the request without posting anything.
					if (owner.checkDeleteFlag()) {
						owner.downloadData = null;
						owner.downloadContent = null;
						owner.url = null;
						owner.downloadType = null;
						return false;
					}
					try {
						owner.updateState(
								DownloadState.DOWNLOAD_STARTING);
						// A null url or a false requestRange skips the transfer and breaks out,
						// posting the state as it stands; a false downloadFile clears the fields
						// and returns without posting.
						if(owner.url != null){
							if(owner.requestRange()){
							    if (!owner.downloadFile()) {
							        if (owner.downloadType == DownloadType.DOWNLOAD_DELETE) {
							            owner.downloadData = null;
							            owner.downloadContent = null;
							            owner.url = null;
							            owner.downloadType = null;
							            return false;
							        }
							        owner.downloadData = null;
							        owner.downloadContent = null;
							        owner.url = null;
							        owner.downloadType = null;
							        return false;
							    }	
							}
						}
					} catch (Exception e) {
						// Deleted or paused downloads leave on an exception without posting or
						// resetting the owner fields; other types are marked failed and retried.
						e.printStackTrace();
						if (owner.downloadType == DownloadType.DOWNLOAD_DELETE) {
							return false;
						}
						if (owner.downloadType == DownloadType.DOWNLOAD_PAUSE) {
							return false;
						}
						owner.updateState(
								DownloadState.DOWNLOAD_FAIL);
						i++;
						try {
							Thread.sleep(8000L);
						} catch (InterruptedException e1) {
							e.printStackTrace();
						}
						continue;
					}
					break;
				}
				
				// 下载结束，更新下载状态
				owner.downloadContent
						.setmDownloadData(owner.downloadData);
				// The final data is posted before the shared fields are cleared for the next
				// request.
				owner.postRequest(owner.downloadContent);
				owner.downloadData = null;
				owner.downloadContent = null;
				owner.url = null;
				owner.downloadType = null;
			}
		}
		return false;
	}

	final HttpDownloadQueue owner;
}
