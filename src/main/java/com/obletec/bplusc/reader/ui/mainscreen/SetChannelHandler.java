/*
 * Redraws a channel grid on request: what 0 invalidates the 'my' grid, 1 the 'more' grid, and
 * other values do nothing.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

final class SetChannelHandler extends Handler {
	final SetChannelActivity activity;

	SetChannelHandler(SetChannelActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.myGrid.invalidate();
			break;
		case 1:
			activity.moreGrid.invalidate();
			break;
		}
	}
}
