/*
 * Sends the shareContentWibo request and reports only its status code to the handler as message
 * 64.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 分享到微博 
 * 
 */
public final class ShareContentWiboPresenter extends AbsPresenter {
	/**
	 * 构建发送分享信息
	 * @param context     context
	 * @param handler     handler
	 */
	public ShareContentWiboPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		// No response document is attached; handler and statuscode are used without null checks.
		message.arg1 = Integer.parseInt(statuscode);
		message.what = 64;
		handler.sendMessage(message);
	}
	@Override
	protected final String getRequestName() {
		return "shareContentWibo";
	}
}
