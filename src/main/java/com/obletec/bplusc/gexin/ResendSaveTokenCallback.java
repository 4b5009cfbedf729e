/*
 * After a session-error dialog, queues another token save through the GexinManager singleton when
 * resend is true.
 */
package com.obletec.bplusc.gexin;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 重发保存token
 * 
 * 
 */
final class ResendSaveTokenCallback implements LoginCallback {

	final GexinManager manager;

	ResendSaveTokenCallback(GexinManager manager) {
		this.manager = manager;
	}

	@Override
	public final void resendRequest(boolean resend) {
		if (!resend)
			return;

		GexinManager.getInstance(manager.context).saveToken();
	}
}
