/*
 * Sends the presentBook request and posts message 74 with the status code and the cached response
 * document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 赠送图书
 * 
 */
public final class PresentBookPresenter extends AbsPresenter{
	
	/**
	 * 赠送图书
	 * @param context
	 * @param handler
	 */
	public PresentBookPresenter(final Context context, final Handler handler){
		super(context, handler);
	}

	@Override
	protected final String getRequestName() {
		return "presentBook";
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		// Neither handler nor statuscode is checked; statuscode must be a decimal integer string.
		message.arg1 = Integer.parseInt(statuscode);
		message.obj = loadCachedDocument();
		message.what = 74;
		handler.sendMessage(message);
	}

}
