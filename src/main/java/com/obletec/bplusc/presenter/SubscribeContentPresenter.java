/*
 * Sends the subscribeContent request and posts message 8 with the status code and the reply bundle
 * attached.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 订阅内容Presenter 
 * 
 */
public final class SubscribeContentPresenter extends AbsPresenter {

	/**
	 * 订阅内容
	 * @param context   context
	 * @param handler   handler
	 */
	public SubscribeContentPresenter(final Context context,
			final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		// The status goes in arg2, not arg1, so arg1 stays 0; the reply bundle is passed on
		// through setData instead of a cached document.
		message.arg2 = Integer.valueOf(statuscode);
		message.what = 8;
		message.setData(bundle);
		handler.sendMessage(message);
	}

	@Override
	public final String getRequestName() {
		return "subscribeContent";
	}
}
