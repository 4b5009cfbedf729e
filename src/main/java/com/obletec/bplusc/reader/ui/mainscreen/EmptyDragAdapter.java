/*
 * Placeholder DragGridAdapter that reports zero items and ignores selection and change
 * notifications. If asked for a view it returns a plain TextView labelled "DragGridView".
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;
import android.widget.TextView;

final class EmptyDragAdapter
		implements DragGridAdapter {

	final DragGridView owner;

	EmptyDragAdapter(DragGridView dragGridView) {
		owner = dragGridView;
	}

	@Override
	public final View getView(final int position) {
		final TextView view = new TextView(owner.getContext());
		view.setText("DragGridView");
		return view;
	}

	@Override
	public final int getCount() {
		return 0;
	}

	@Override
	public final void onItemSelected(final int index) {
	}

	@Override
	public final void notifyChanged() {
	}
}
