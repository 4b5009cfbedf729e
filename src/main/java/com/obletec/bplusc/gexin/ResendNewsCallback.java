/*
 * After a session-error dialog, sends the last message again through GexinManager when resend is
 * true, and otherwise does nothing.
 */
package com.obletec.bplusc.gexin;

import com.obletec.bplusc.login.LoginCallback;

/**
 * 重发新闻阅读或者推荐类
 * 
 * 
 */
final class ResendNewsCallback implements LoginCallback {

	final GexinManager manager;

	ResendNewsCallback(GexinManager manager) {
		this.manager = manager;
	}

	@Override
	public final void resendRequest(boolean resend) {
		if (!resend) {
			return;
		}
		// 上次发送失败后，再次发送上次发送的内容
		manager.handleMessage(manager.currentMessage);
	}
}
