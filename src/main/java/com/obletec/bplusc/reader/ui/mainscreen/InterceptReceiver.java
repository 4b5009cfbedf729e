/*
 * Toggles the static SlidingPanelLayout.interceptEnabled flag from two broadcast actions, compared
 * without case. The abandon action turns interception off for every layout and the recover action
 * turns it back on. Any other action leaves the flag unchanged.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * @Description: 接收放弃/恢复拦截触摸事件的广播
 * 
 */
final class InterceptReceiver extends BroadcastReceiver {

	final SlidingPanelLayout layout;

	InterceptReceiver(SlidingPanelLayout slidingPanelLayout) {
		this.layout = slidingPanelLayout;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action
				.equalsIgnoreCase("ABANDON_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client"))
			SlidingPanelLayout.interceptEnabled = false;
		else if (action
				.equalsIgnoreCase("RECOVER_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client"))
			SlidingPanelLayout.interceptEnabled = true;
	}
}
