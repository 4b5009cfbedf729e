/*
 * Turns main-screen broadcasts into activity state. Two actions set viewMode to 1 or 2, which
 * ManagerClickListener reads to choose a snap direction. A third action snaps slideLayout to its
 * minimum, and a fourth selects the channel named by the CHANNEL_TAG_KEY extra.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 消息接收器
 */
final class MainScreenModeReceiver extends BroadcastReceiver {

	final LocalMainActivity activity;

	/**
	 * 构造函数
	 * 
	 * @param localMainActivity
	 */
	MainScreenModeReceiver(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	/**
	 * 当有广播消息发过来的时候，就进行该接受函数
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Actions are compared case-insensitively.
		String str = intent.getAction();
		if (str.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH_NEWSPAPER_ETcom.solritra.client"))
			activity.viewMode = 1;
		else if (str.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY_NEWSPAPER_ETcom.solritra.client"))
			activity.viewMode = 2;
		else if (str.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_CHANGE_TO_CONTENT_DISPLAY_ACTION_NEWSPAPER_ETcom.solritra.client"))
			activity.slideLayout.snapToMin();
		else if (str.equalsIgnoreCase("CHANNEL_NAVIGATION_SYNCHRONOUS_UPDATE_NEWSPAPER_ETcom.solritra.client"))
			activity.channelNavigation.selectChannel(intent.getStringExtra("CHANNEL_TAG_KEY"));
		else {
			str.equalsIgnoreCase("LOCAL_BOOKSHELF_DISMISS_POPUPWINDOW_ACTION_NEWSPAPER_ETcom.solritra.client");
		}
	}
}
