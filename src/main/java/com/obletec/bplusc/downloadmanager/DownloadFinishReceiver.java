/*
 * Merges a DownloadItem from a download broadcast into DMView's adapter. It skips starting notices
 * that DMView.containsContent matches and adjusts the selection when an item finishes. It shows
 * the list if the empty view is the header's first child, then shows the empty view or refreshes
 * the adapter.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;

/**
 * Broadcast receiver of download
 */
final class DownloadFinishReceiver extends BroadcastReceiver {
	final DMView dmView;

	DownloadFinishReceiver(DMView dmViewChild) {
		this.dmView = dmViewChild;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {			
		final DownloadItem downloadItem = 
			(DownloadItem) intent.getExtras().getSerializable("downloadData");
		if (downloadItem.downloadState == DownloadState.DOWNLOAD_STARTING
				.ordinal()) {
			if (DMView.containsContent(dmView, downloadItem)) {
				return;
			}
		}
		
		if (downloadItem.downloadState == DownloadState.DOWNLOAD_FINISH
				.ordinal()) {
			// -1 means no row is selected, so there is nothing to adjust.
			if (dmView.selectedPosition != -1) {
				DMView.adjustSelectedPosition(dmView, downloadItem);
			}
		}
		
		if (dmView.noneContentViewTag.equals((String)dmView.headerLayout.
				getChildAt(0).getTag())) {
			DMView.showListView(dmView);
		}

		dmView.adapter.updateItem(downloadItem);
		if (dmView.adapter.getDownloads().size() == 0) {
			DMView.showEmptyView(dmView);
		} else {
			dmView.adapter.refresh();
		}
	}
}
