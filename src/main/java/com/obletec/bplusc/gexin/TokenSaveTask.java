/*
 * Takes the oldest queued callback and passes it to PushTokenStore.saveAoiToken while holding the
 * token queue's lock.
 */
package com.obletec.bplusc.gexin;

import android.util.Log;

final class TokenSaveTask implements Runnable {
	final PushQueue owner;

	TokenSaveTask(final PushQueue queue) {
		owner = queue;
	}

	@Override
	public final void run() {
		synchronized (owner.tokenQueue) {
			Log.v("GeXin", "saveAoiToken 3");
			owner.pushStore.saveAoiToken((PushCallback) owner.tokenQueue.poll());
		}
	}
}
