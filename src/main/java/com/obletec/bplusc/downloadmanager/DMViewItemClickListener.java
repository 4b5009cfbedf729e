/*
 * Opens a tapped download in MnPaperReader once it has finished downloading, and ignores taps on
 * any other row. It takes the row's item from DMView's adapter by list position and starts the
 * reader from DMView's context.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.reader.paper.MnPaperReader;

/**
 * Download content which is selected by user. If it has been downloaded,open
 * it directly.
 */
final class DMViewItemClickListener implements 
		android.widget.AdapterView.OnItemClickListener {
	final DMView dmView;
	DMViewItemClickListener(DMView dmViewView) {
		this.dmView = dmViewView;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long item) {
		// 获取选中条目的数据
		final DownloadItem downloadItem = 
				dmView.adapter.getDownload(position);
		// A null item, or any state other than finished, falls through with no action; the state
		// is stored as the DownloadState ordinal.
		if(downloadItem != null
				&& downloadItem.downloadState == DownloadState.DOWNLOAD_FINISH
						.ordinal()) {
			Intent intent = new Intent(dmView.context, 
					MnPaperReader.class);
			// The reader receives a local flag plus the item's iconUrl, imagePath and summary
			// under the content-id, paper-name and path keys.
			intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
			intent.putExtra("MN_PAPER_MEB_CONTENT_ID",
					downloadItem.iconUrl);
			intent.putExtra("MN_PAPER_MEB_PAPER_NAME",
					downloadItem.imagePath);
			intent.putExtra("MN_PAPER_MEB_PATH",
					downloadItem.summary);
			dmView.context.startActivity(intent);
		
		}
	}
}
