/*
 * Removes the view's error page on any message; refresh posts one when it starts.
 */
package com.neusoft.offlinenwes.ui;

import android.os.Handler;
import android.os.Message;

final class ErrorViewHandler extends Handler {
	final ChannelNewsView owner;

	ErrorViewHandler(ChannelNewsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {

		owner.removeView(owner.errorView);
	}
}
