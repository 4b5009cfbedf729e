package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * Second part of the start: replaces the login background with the channel panel and title bar,
 * then logs in and finishes the start steps.
 */
final class StartupHandler extends Handler {

	final LocalMainActivity activity;

	StartupHandler(LocalMainActivity localMainActivity) {
		activity = localMainActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.setContentView(activity.slideLayout);
		LocalMainActivity.startShelf(activity);
		LocalMainActivity.setReady(activity);
		LocalMainActivity.checkVersion(activity);
		LocalMainActivity.updateShortcut(activity);
		LocalMainActivity.saveStatusBarHeight(activity);
		// The login background is no longer shown, so its bitmap can go.
		LocalMainActivity.recycleLoginBitmap(activity);
	}
}
