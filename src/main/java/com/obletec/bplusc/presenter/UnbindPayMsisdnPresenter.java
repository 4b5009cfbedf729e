/*
 * Sends the unbindPayMsisdn request and posts message 87 with the status code and the cached
 * response document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 解绑定支付号码
 * 
 */
public final class UnbindPayMsisdnPresenter extends AbsPresenter{
	
	/**
	 * 解绑定支付号码
	 * @param context
	 * @param handler
	 */
	public UnbindPayMsisdnPresenter(final Context context,final Handler handler){
		super(context, handler);
	}

	@Override
	protected final String getRequestName() {
		return "unbindPayMsisdn";
	}

	@Override
	public final void onResult(final String statuscode,final Bundle bundle) {
		Message message = new Message();
		// The cache is read before statuscode is parsed, so a non-numeric status throws only after
		// that read.
		message.obj = loadCachedDocument();
		message.what = 87;
		message.arg1 = Integer.valueOf(statuscode);
		handler.sendMessage(message);
	}

}
