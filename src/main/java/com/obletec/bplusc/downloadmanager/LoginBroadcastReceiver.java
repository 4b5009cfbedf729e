/*
 * Logs each broadcast it receives for DownloadPanel at verbose level and reads the intent's
 * action; it changes no panel state.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.Logger;

/**
 * Broadcast receiver of Login
 */
final class LoginBroadcastReceiver extends BroadcastReceiver {
	final DownloadPanel owner;

	LoginBroadcastReceiver(DownloadPanel downloadPanel) {
		this.owner = downloadPanel;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Logger.verbose("qxc", "Recive BroadCast from login");
		String action = intent.getAction();
		action.equalsIgnoreCase("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
	}
}
