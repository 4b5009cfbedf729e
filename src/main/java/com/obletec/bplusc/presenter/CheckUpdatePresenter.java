/*
 * Sends the checkUpdate request and posts the status code with the cached response document to the
 * handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 检查更新 
 */
public final class CheckUpdatePresenter extends AbsPresenter{

	/**
	 * 处理检查更新
	 * @param context     context
	 * @param handler     handler
	 */
	public CheckUpdatePresenter(final Context context, final Handler handler){
		super(context, handler);
	}
	
	@Override
	public final void onResult(final String statuscode, final Bundle bundle){
		// what stays at its default 0, so only arg1 and obj carry the result.
		Message message = new Message();
		message.arg1 = Integer.valueOf(statuscode);
		message.obj = loadCachedDocument();
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "checkUpdate";
	}

}
