/*
 * Sends the setMySecurityQuestion request and reports only its status code to the handler as
 * message 81.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 
 *  @description 设置密码安全问题
 * 
 */
public final class SetMySecurityQuestionPresenter extends AbsPresenter{

	/**
	 * 设置密码安全问题
	 * @param context   context
	 * @param handler   handler
	 */
	public SetMySecurityQuestionPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		message.what = 81;
		// The status must parse as an integer; no cached document is read for this request.
		message.arg1 = Integer.valueOf(statuscode);
		handler.sendMessage(message);
	}
	@Override
	protected final String getRequestName() {
		return "setMySecurityQuestion";
	}
}
