/*
 * Opens HelpPage for a tapped help list row, passing the row position as "page" and the matching
 * helpItems entry as "page_name".
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * ListView的点击事件
 * 
 */
final class HelpMainPageItemListener implements
		android.widget.AdapterView.OnItemClickListener {

	final HelpMainPage page;

	HelpMainPageItemListener(HelpMainPage helpMainPage) {
		page = helpMainPage;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position,
			long id2) {
		Intent it = new Intent(page, HelpPage.class);
		it.putExtra("page", position);
		// The helpItems entry at the clicked position must be a String, or this cast throws.
		it.putExtra("page_name", (String) page.helpItems.get(position));
		page.startActivity(it);
	}
}
