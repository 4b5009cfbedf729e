/*
 * Applies download broadcasts to DownloadPanel. A skin-switch action only restyles the panel,
 * while any other action carries a DownloadItem that is merged into the panel's adapter. Before
 * merging, it adjusts the selection and swaps the empty view for the list; afterwards it shows the
 * empty view or refreshes.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;

/**
 * Broadcast receiver of download
 */
final class DownloadBroadcastReceiver extends BroadcastReceiver {
	final DownloadPanel owner;

	DownloadBroadcastReceiver(DownloadPanel downloadPanel) {
		this.owner = downloadPanel;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {			
		String action = intent.getAction();
		// The skin-switch action returns before any downloadData extra is read.
		if (action.equalsIgnoreCase("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client")) {
			owner.updateUIResource();
			return;
		}
		
		Bundle extras = intent.getExtras();
		DownloadItem downloadItem = (DownloadItem) extras
				.getSerializable("downloadData");
		boolean isRemovedItem = false;
		// This action also loads the page at the panel's current offset before the item is merged.
		if (action.equals("CLIENT_DOWNLOAD_BROADCAST_NEWSPAPER_ETcom.solritra.client")) {
			owner.loadDownloads();
		}

		// Matching against removedItems is by iconUrl, so a starting notice for a deleted item
		// returns early and the row is not added back.
		if (downloadItem.downloadState == DownloadState.DOWNLOAD_STARTING
				.ordinal()) {
			for (int i = 0; i < owner.removedItems.size(); i++) {
				if (downloadItem.iconUrl
						.equals(((DownloadItem) owner.removedItems.get(i)).iconUrl)) {
					isRemovedItem = true;
					break;
				}
			}
			if (isRemovedItem) {
				return;
			}
		}
		
		if (downloadItem.downloadState == DownloadState.DOWNLOAD_FINISH
				.ordinal()) {
			if (owner.selectedPosition != -1) {
				int index = owner.adapter.indexOf(downloadItem);
				// Example: with selection 5, a finished item at index 5 clears it to -1, and at
				// index 2 it becomes 4; index -1 or any index above 5 leaves it unchanged.
				if (owner.selectedPosition == index) {
					owner.selectedPosition = -1;
				} else if (index != -1 && owner.selectedPosition > index) {
					owner.selectedPosition--;
				}
			}
		}
		
		if (owner.noneContentTag.equals((String)owner.contentView.
				getChildAt(0).getTag())) {
			owner.emptyView.setVisibility(android.widget.LinearLayout.GONE);
			owner.listView.setVisibility(android.widget.LinearLayout.VISIBLE);
		}
		owner.adapter.updateItem(downloadItem);
		if (owner.adapter.getDownloads().size() == 0) {
			owner.showEmptyView();
		} else {
			owner.adapter.refresh();
		}
	}
}
