/*
 * When viewMode is 1, snaps slideLayout to its minimum; in any other mode, snaps it to its
 * maximum. viewMode is set by MainScreenModeReceiver.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

/**
 * 点击监听
 */
final class ManagerClickListener implements View.OnClickListener {

	final LocalMainActivity activity;

	/**
	 * constructor
	 * 
	 * @param localMainActivity
	 */
	ManagerClickListener(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	/**
	 * 切换视图模式
	 */
	@Override
	public final void onClick(View view) {
		if (activity.viewMode == 1) {
			activity.slideLayout.snapToMin();
		} else {
			activity.slideLayout.snapToMax();
		}
	}

}
