/*
 * Mirrors the two view-mode broadcasts into ModeSwitchLayout.viewMode, compared without case:
 * channel-switch sets 1 and content-display sets 2. SlidingPanelLayout.animateScrollTo sends one
 * of these whenever a snap starts, so viewMode is 2 for a target of 0 and 1 otherwise.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.Logger;

/**
 * 
 * @Description: 接收视图模式切换广播，更新mainContentView的viewMode
 * 
 */
final class MainScreenViewModeReceiver extends BroadcastReceiver {

	// 外部ModeSwitchLayout的引用
	final ModeSwitchLayout layout;

	MainScreenViewModeReceiver(ModeSwitchLayout modeSwitchLayout) {
		this.layout = modeSwitchLayout;
	}

	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.info("zc", "maincontentView...69..action=" + action);

		if (action
				.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH_NEWSPAPER_ETcom.solritra.client")) {
			this.layout.viewMode = 1;
		} else if (action
				.equalsIgnoreCase("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY_NEWSPAPER_ETcom.solritra.client")) {
			this.layout.viewMode = 2;
		}
	}
}
