/*
 * Forwards cancel-button clicks to the owning item view's sendRequest.
 */
package com.obletec.bplusc.reader.ui.block;

import android.view.View;

final class ItemViewClickListener implements View.OnClickListener {
	final AbstractItemView itemView;

	ItemViewClickListener(AbstractItemView v) {
		this.itemView = v;
	}

	@Override
	public final void onClick(View v) {
		itemView.sendRequest();
	}
}
