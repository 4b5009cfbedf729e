/*
 * Moves the pager to the tapped tab, found by matching the tab's channel-id tag against the
 * owner's catalogs.
 */
package com.neusoft.offlinenwes.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obletec.bplusc.database.form.PaperCatalogData;
import com.solritra.client.R;

final class TabClickListener implements View.OnClickListener {
	
	final ChannelNewsTabs owner;
	
	TabClickListener(ChannelNewsTabs owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// setCatalogs gives every tab its channel id as its plain tag, so the tag here is never
		// null for a tab.
		String name = v.getTag().toString();
		// Hides the soft keyboard when the tag equals the title_my_subscript string.
		if (owner.getResources().getString(R.string.title_my_subscript).equals(name)) {
			InputMethodManager imm = (InputMethodManager) owner.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(owner.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		for (int i = 0; i < owner.catalogs.size(); i++) {
			if (((PaperCatalogData) owner.catalogs.get(i)).channelId.equals(name)) {
				// Jumps without animation, and the pager's listener then highlights the tab; if
				// ids repeat, the pager ends on the last match.
				owner.viewPager.setCurrentItem(i,false);
			}
		}
	}
}
