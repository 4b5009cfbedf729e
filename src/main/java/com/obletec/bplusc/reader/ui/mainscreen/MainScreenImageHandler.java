package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class MainScreenImageHandler extends Handler {

	// 外部MainScreen的引用
	final MainScreen screen;

	MainScreenImageHandler(MainScreen mainScreen) {
		this.screen = mainScreen;
	}

	/**
	 * Only message 20 is handled. The splash shows only when the loaded uri equals the current
	 * splashUrl; a result for any other uri hides the splash instead. The path is stored before it
	 * is shown.
	 */
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		Bundle data = message.getData();
		String imageUri = data.getString("image_uri");
		if (message.what == 20) {
			if (this.screen.splashUrl.equals(imageUri)) {
				this.screen.splashCachePath = data.getString("image_path");
				this.screen.showSplash(this.screen.splashCachePath);
			} else {
				this.screen.hideSplash();
			}
		}
	}
}
