package com.obletec.bplusc.bookshelf;

import android.view.View;

import com.solritra.client.R;

/**
 * 第二个表签点击监听
 */
final class SecondTabClickListener implements View.OnClickListener{

	final LocalMainActivity activity;

	/**
	 * constructor
	 * 
	 * @param localMainActivity
	 */
	SecondTabClickListener(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	/**
	 * 选中第二个页签
	 */
	@Override
	public final void onClick(View view) {

		if (activity.clearFirstTab()) {
			activity.tabSecond.setBackgroundResource(R.drawable.tab_select_bar);
			activity.tabFirst.setBackgroundDrawable(null);
			// Cleared first, so no view left from the other tab stays in the container beside what
			// startWithCallback adds.
			activity.tabContainer.removeAllViews();
			activity.getShelfManager().startWithCallback(activity.bookshelfHelper);
		}
	}

}
