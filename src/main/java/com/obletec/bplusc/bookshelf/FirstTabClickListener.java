/*
 * Selects the first tab only when activity.clearFirstTab() returns false: it highlights its bar,
 * clears the second tab's background and empties tabContainer. SecondTabClickListener acts on a
 * true result instead.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.solritra.client.R;

/**
 * 第一个表签点击监听
 */
final class FirstTabClickListener implements View.OnClickListener{

	final LocalMainActivity activity;

	/**
	 * constructor
	 * 
	 * @param localMainActivity
	 */
	FirstTabClickListener(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	/**
	 * 选中第一个页签
	 */
	@Override
	public final void onClick(View view) {
		if (!activity.clearFirstTab()) {
			activity.tabFirst.setBackgroundResource(R.drawable.tab_select_bar);
			activity.tabSecond.setBackgroundDrawable(null);
			activity.tabContainer.removeAllViews();
		}
	}

}
