/*
 * Keeps the periodical download list in step with download broadcasts. A completion broadcast
 * carrying a serialized DownloadItem finds the adapter's matching animation entry, stops its
 * spinner, marks the row's record selected and sets the completed icon. It then redraws the list
 * and drops the entry. A subscription update only redraws.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obletec.bplusc.database.PaperCatalogRecord;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

/**
 * 下载状态广播接收
 */
final class DownloadStatusReceiver extends BroadcastReceiver {
	
	final PeriodicalDownloadAdapter adapter;

	DownloadStatusReceiver(PeriodicalDownloadAdapter paramPeriodicalDownloadAdapter) {
		adapter = paramPeriodicalDownloadAdapter;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Intents with a null action are ignored. The two action checks are separate ifs, so an
		// action matching neither does nothing.
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		if (action
				.equalsIgnoreCase("CLIENT_DOWNLOAD_NEWSPAPER_BROADCAST_NEWSPAPER_ETcom.solritra.client")) {

			/*
			 * 代表下载的对象
			 */
			DownloadItem downloadedItem = readDownloadItem(intent);
			if (downloadedItem == null) {
				return;
			}

			// Index of the matched entry, or -1 when nothing matches or the state is not finished.
			int finishedDownload = -1;

			
			if (downloadedItem.downloadState == com.obletec.bplusc.httpservice.util.DownloadState.DOWNLOAD_FINISH
					.ordinal()) {
				// 下载完成时
				Logger.error("periodical", "download recieve");
				// Compares each entry's contentId, which getView sets from the record's breedId,
				// with the broadcast item's iconUrl. Only the first match is handled.
				for (int i = 0, len = adapter.activeAnimations.size(); i < len; i++) {
					if (((DownloadState) adapter.activeAnimations.get(i)).contentId
							.equals(downloadedItem.iconUrl)) {
						finishedDownload = i;
						if (((DownloadState) adapter.activeAnimations.get(i)).animation != null) {
							((DownloadState) adapter.activeAnimations.get(i)).animation
									.stop();
						}
						// Sets selected on the record at the position saved when the row was
						// bound, then makes the row view unclickable.
						adapter.items.get(((DownloadState) adapter.activeAnimations
								.get(i)).position).selected = true;
						((DownloadState) adapter.activeAnimations.get(i)).view
								.setClickable(false);
						((DownloadState) adapter.activeAnimations.get(i)).downloadIcon
								.setBackgroundResource(R.drawable.download_icon_compled);

						((DownloadState) adapter.activeAnimations.get(i)).changeIcon
								.setVisibility(View.GONE);
						break;
					} else {
						continue;
					}
				}
				// The redraw makes getView reread each visible row's state from the database.
				adapter.notifyDataSetChanged();
			}

			// Removed after the loop, so the index and cached length used while looping stay
			// valid.
			if (finishedDownload != -1) {
				adapter.activeAnimations.remove(finishedDownload);
			}

		}

		/*
		 * 订阅更新广播
		 */
		if (action
				.equalsIgnoreCase("SUBSCRIBE_UPDATE_BROADCASTcom.solritra.client")) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * 读取下载对象
	 */
	private static DownloadItem readDownloadItem(Intent intent) {
		// Missing extras, a value that is not a DownloadItem, or a runtime error while reading all
		// yield null, which onReceive treats as nothing to do.
		try {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return null;
			}
			Object data = extras.getSerializable("downloadData");
			return data instanceof DownloadItem ? (DownloadItem) data : null;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
