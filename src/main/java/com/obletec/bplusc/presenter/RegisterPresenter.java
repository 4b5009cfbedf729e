/*
 * Sends the register request and reports only its status code to the handler as message 104.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 注册presenter 
 * 
 */
public final class RegisterPresenter extends AbsPresenter{

	/**
	 * 注册，初始化
	 * @param context      context
	 * @param handler        handler
	 */
	public RegisterPresenter(final Context context, final Handler handler){
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle){
		Message message = new Message();
		message.what = 104;
		// A status that is not a decimal integer throws NumberFormatException here, so no message
		// is sent.
		message.arg1 = Integer.valueOf(statuscode);
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "register";
	}
	
}
