/*
 * Loads the next page of DownloadPanel when scrolling stops at the last row, and keeps the panel's
 * scrolledToEnd flag current while scrolling.
 */
package com.obletec.bplusc.downloadmanager;

import android.widget.AbsListView;

/**
 * The implementation of loading more operation 
 */
final class DownloadScrollListener implements 
		android.widget.AbsListView.OnScrollListener {

	final DownloadPanel owner;
	
	DownloadScrollListener(DownloadPanel downloadPanel) {
		this.owner = downloadPanel;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView absListView, 
			int scrollState) {
        // Loading waits for the idle state at the last position and happens only while fewer items
        // are loaded than totalCount. Example: 20 of 45 sets offset to 20 and reloads, while 45 of
        // 45 loads nothing.
        if (scrollState == SCROLL_STATE_IDLE) {
            if (absListView.getLastVisiblePosition() 
            		== (absListView.getCount() - 1)) {
                if (owner.downloadItems != null) {
                    final int pageStart = owner.downloadItems.size();
                    if (pageStart < owner.totalCount) {
                        owner.offset = pageStart;
                        owner.footerShown = false;
                        owner.loadDownloads();
                    }
                }
            }
        }
    }

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			owner.scrolledToEnd = true;
		} else {
			owner.scrolledToEnd = false;
		}
	}
}
