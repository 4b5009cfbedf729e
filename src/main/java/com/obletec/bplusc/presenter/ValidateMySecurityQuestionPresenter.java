/*
 * Sends the validateMySecurityQuestion request and posts the status code with the cached response
 * document to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 验证用户密码安全问题 
 * 
 */
public final class ValidateMySecurityQuestionPresenter extends AbsPresenter {
	
	/**
	 * 构建验证密码问题
	 * @param context     context
	 * @param handler     handler
	 */
	public ValidateMySecurityQuestionPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		// what stays 0, so the receiver gets the result from arg1 and obj; a non-numeric status
		// throws NumberFormatException.
		message.arg1 = Integer.valueOf(statuscode);
		message.obj = loadCachedDocument();
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "validateMySecurityQuestion";
	}

}
