/*
 * Handles taps on DownloadPanel's list. A finished item is opened in MnPaperReader from the
 * panel's activity, while a missing or unfinished item only shows a short toast.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.solritra.client.R;

/**
 * Download content which is selected by user. If it has been downloaded,open
 * it directly, otherwise show a hint.
 */
final class DownloadItemOpenListener implements
		android.widget.AdapterView.OnItemClickListener {
	final DownloadPanel owner;

	DownloadItemOpenListener(DownloadPanel downloadPanel) {
		this.owner = downloadPanel;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long item) {
		// 获取选中条目的数据
		final DownloadItem downloadItem = owner.adapter
				.getDownload(position);
		// State is compared as the DownloadState ordinal; a null row from getDownload goes to the
		// toast branch.
		if (downloadItem != null
				&& downloadItem.downloadState == DownloadState.DOWNLOAD_FINISH
						.ordinal()) {
			Intent intent = new Intent(owner.activity, MnPaperReader.class);
			// The reader gets the local flag plus the item's iconUrl, imagePath and summary under
			// the content-id, paper-name and path keys.
			intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
			intent.putExtra("MN_PAPER_MEB_CONTENT_ID", downloadItem.iconUrl);
			intent.putExtra("MN_PAPER_MEB_PAPER_NAME", downloadItem.imagePath);
			intent.putExtra("MN_PAPER_MEB_PATH", downloadItem.summary);
			owner.activity.startActivity(intent);
		} else {
			Toast.makeText(owner.activity,
					owner.activity.getResources().
					getString(R.string.mnpaper_download_notfinish),
					Toast.LENGTH_SHORT).show();
		}
	}
}
