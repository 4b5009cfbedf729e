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
	 * Only message 20 is handled. The splash data (the loaded uri equals the current splashUrl) is
	 * stored and parsed, which requests the welcome images; a result for any other uri is one of
	 * those images, and the welcome images are stored once all of them are on disk.
	 */
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		Bundle data = message.getData();
		String imageUri = data.getString("image_uri");
		if (message.what == 20) {
			if (this.screen.splashUrl.equals(imageUri)) {
				this.screen.splashCachePath = data.getString("image_path");
				MainScreen.parseWelcomeData(this.screen, this.screen.splashCachePath);
			} else {
				MainScreen.storeWelcomeImages(this.screen);
			}
		}
	}
}
