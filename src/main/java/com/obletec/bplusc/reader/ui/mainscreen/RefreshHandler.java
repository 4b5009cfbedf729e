package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {

	// 外部SubscribeMainView的引用
	final SubscribeMainView view;

	RefreshHandler(SubscribeMainView subscribeMainView) {
		this.view = subscribeMainView;
	}

	public final void handleMessage(Message message) {
		// The list's loading state is ended before the catalog is reloaded. Any exception is
		// printed and swallowed, so a failure there skips the reload.
		try {
			this.view.refreshListView();
			this.view.refresh2();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
