/*
 * Loads DownloadPanel's next page on click by setting offset to the number of loaded items and
 * reloading with footerShown cleared.
 */
package com.obletec.bplusc.downloadmanager;

import android.view.View;

final class LoadMoreClickListener implements View.OnClickListener {

	final DownloadPanel owner;
	
	LoadMoreClickListener(DownloadPanel downloadPanel) {
		this.owner = downloadPanel;
	}
	
	@Override
	public final void onClick(View view) {
		owner.offset = owner.downloadItems.size();
		owner.footerShown = false;
		owner.loadDownloads();
	}
}
