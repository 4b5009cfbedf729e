/*
 * Handles the message PullRefreshHeaderView posts on entering loading, calling the listener's
 * pullRefreshStart if a listener was given.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler2 extends Handler {
	final PullRefreshHeaderView header;

	RefreshHandler2(PullRefreshHeaderView header) {
		this.header = header;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (header.listener != null) {
			/** 真正的刷新操作 */
			header.listener.pullRefreshStart();
		}
	}
}
