package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

/**
 * Ends the start: message 0, sent by MainScreen.scheduleStartup, shows the main view.
 */
final class StartupHandler extends Handler {

	// 外部MainScreen的引用
	final MainScreen screen;

	StartupHandler(MainScreen mainScreen) {
		this.screen = mainScreen;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		if (message.what == 0) {
			MainScreen.showMainView(this.screen);
		}
	}
}
