/*
 * Login callback that ShareResultHandler passes on session errors. After a successful login it
 * resends the share request from the ShareWeiboActivity; after a failed one it does nothing.
 */
package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.login.LoginCallback;

final class ShareRebindCallback implements LoginCallback {
	
    final ShareResultHandler owner;

    ShareRebindCallback(ShareResultHandler handler) {
		owner = handler;
	}

	@Override
	public final void resendRequest(boolean isLoginSuccess) {
		if(isLoginSuccess)
			ShareWeiboActivity.sendShareRequest(owner.owner);
	}
}
