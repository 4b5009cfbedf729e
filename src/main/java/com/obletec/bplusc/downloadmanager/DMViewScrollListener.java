/*
 * Keeps DMView's loadMoreEnabled flag in step with whether the list's last item is on screen;
 * scroll-state changes are ignored.
 */
package com.obletec.bplusc.downloadmanager;

import android.widget.AbsListView;

/**
 * Tracks whether the list is scrolled to its end.
 */
final class DMViewScrollListener implements 
		android.widget.AbsListView.OnScrollListener {
	final DMView dmView;
	DMViewScrollListener(DMView dmViewChild) {
		this.dmView = dmViewChild;
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView listView, int scrollState) {
		//do nothing
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 10 plus 5 visible equals 15 total, so the flag turns true; with
		// 16 total it turns false.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			dmView.loadMoreEnabled = true;
		} else {
			dmView.loadMoreEnabled = false;
		}
	}
}
