/*
 * Moves a channel between the activity's 'my' and 'more' lists when a grid item is selected, with
 * from naming the source (0 for 'my', otherwise 'more'). After each move it clears the source
 * adapter's selection, refreshes both adapters, asks SetChannelHandler to redraw a grid and marks
 * the channels as changed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.obletec.bplusc.database.form.PaperCatalogData;

final class ChannelDragCallback implements DragGridAdapter {
	final SetChannelActivity activity;
	int from;

	public ChannelDragCallback(SetChannelActivity activity, int from) {
		this.activity = activity;
		this.from = from;
	}

	@Override
	public final void notifyChanged() {
		SetChannelActivity.onChannelsChanged(activity);
	}

	@Override
	public final void onItemSelected(int index) {
		if (from == 0) {
			// take from 'my' to 'more'
			PaperCatalogData data = (PaperCatalogData) activity.myChannels.remove(index);
			activity.moreChannels.add(data);
			activity.myAdapter.setSelectedIndex(-1);
			// tip column

			if (activity.moreEmptyText.getVisibility() != View.GONE) {
				activity.moreEmptyText.setVisibility(View.GONE);
				activity.moreChannelLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// take from 'more' to 'my'
			PaperCatalogData data = (PaperCatalogData) activity.moreChannels.remove(index);
			activity.myChannels.add(data);
			activity.moreAdapter.setSelectedIndex(-1);
		}
		activity.moreAdapter.notifyDataSetChanged();
		activity.myAdapter.notifyDataSetChanged();
		// from doubles as the message's what, so 0 redraws the 'my' grid and 1 the 'more' grid.
		activity.handler.sendEmptyMessage(from);
		SetChannelActivity.onChannelsChanged(activity);
	}

	@Override
	public final int getCount() {
		// Returns the top edge of the source grid layout in pixels, not an item count.
		return from == 0 ? activity.myChannelLayout.getTop() : activity.moreChannelLayout.getTop();
	}

	@Override
	public final View getView(int index) {
		return from == 0 ? activity.createItemView(activity.myChannels, index,
				from) : activity
				.createItemView(activity.moreChannels, index, from);
	}
}
