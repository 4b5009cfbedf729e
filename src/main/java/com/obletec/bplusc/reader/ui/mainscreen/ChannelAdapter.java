/*
 * Feeds a channel grid: each cell is built fresh by SetChannelActivity.createItemView from the
 * shared list and column count, and the cell at the inherited selectedIndex is hidden.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

final class ChannelAdapter extends ListDataAdapter {
	final SetChannelActivity activity;
	private int columnCount;
	private ArrayList items;

	public ChannelAdapter(SetChannelActivity activity, ArrayList items, int columnCount) {
		this.activity = activity;
		this.items = items;
		this.columnCount = columnCount;
	}

	@Override
	public final ArrayList getItems() {
		return items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the boxed position, not the list element.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		View view = activity.createItemView(items, index, columnCount);
		view.setVisibility(View.VISIBLE);

		// When selectedIndex is -1, as ChannelDragCallback sets it after a move, every cell stays
		// visible.
		if (index == selectedIndex) {
			view.setVisibility(View.GONE);
		}
		return view;
	}
}
