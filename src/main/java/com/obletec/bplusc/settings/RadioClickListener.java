/*
 * Handles a tap on a version type radio button. It reads the row index from the tag that
 * VersionTypeAdapter set on the button's parent row. When that index differs from selectedIndex,
 * the selection moves and the list redraws.
 */
package com.obletec.bplusc.settings;

import android.view.View;
import android.widget.RelativeLayout;

final class RadioClickListener implements View.OnClickListener {
	final VersionTypeAdapter adapter;

	RadioClickListener(VersionTypeAdapter paramVersionTypeAdapter) {
		adapter = paramVersionTypeAdapter;
	}

	public final void onClick(View paramView) {
		RelativeLayout localRelativeLayout = (RelativeLayout) paramView.getParent();

		if (adapter.owner.selectedIndex != Integer.parseInt(localRelativeLayout.getTag().toString())) {
			adapter.owner.selectedIndex = Integer.parseInt(localRelativeLayout.getTag().toString());
			adapter.owner.adapter.notifyDataSetChanged();
		}
	}
}
