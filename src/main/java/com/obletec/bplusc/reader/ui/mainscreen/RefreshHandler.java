package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

	// 外部MainScreen的引用
	final MainScreen screen;

	RefreshHandler(MainScreen mainScreen) {
		this.screen = mainScreen;
	}

	public final void handleMessage(Message message) {
		// Navigation is refreshed before the catalog is reloaded. Any exception is printed and
		// swallowed, so a navigation failure skips the reload.
		try {
			this.screen.refreshNavigation();
			this.screen.reloadCatalog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
