/*
 * Sends the modifyPassword request and reports only its status code to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 修改密码Presenter
 * 
 */
public final class ModifyPasswordPresenter extends AbsPresenter {
	
	/**
	 * 修改密码Presenter
	 * @param context    context
	 * @param handler    handler
	 */
	public ModifyPasswordPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	protected final String getRequestName() {
		return "modifyPassword";
	}
	
	@Override
	public final void onResult(final String statuscode, final Bundle bundle){
		// what stays 0 and obj null, so arg1 is the only result; statuscode must be a decimal
		// integer string.
		Message message = new Message();
		message.arg1 = Integer.valueOf(statuscode);
		handler.sendMessage(message);
	}
}
