/*
 * Routes row clicks from a MoreListView. A click on the footer position starts loading only when
 * the footer is tagged "more"; every other position goes to dataSource.onItemClicked.
 */
package com.neusoft.offlinenwes.ui;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
	final MoreListView listView;

	ListItemClickListener(MoreListView listView) {
		this.listView = listView;
		
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (position == this.listView.loadedCount) {
			Object obj = view.getTag();
			if (obj instanceof String && ((String)obj).equals("more")) {
				this.listView.pendingView = view;
				this.listView.showLoadingMore();
			}
		} else {
			this.listView.dataSource.onItemClicked(view, position);
		}
	}
}
