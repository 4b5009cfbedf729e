/*
 * Sends the recommendedService request and reports only its status code to the handler as message
 * 63.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 推荐服务Presenter 
 * 
 */
public final class RecommendedServicePresenter extends AbsPresenter {
	
	/**
	 * 构建推荐服务信息
	 * @param context     context
	 * @param handler     handler
	 */
	public RecommendedServicePresenter(final Context context,
			final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode,
			final Bundle bundle) {
		Message message = new Message();
		// The result carries no document; a non-numeric statuscode throws NumberFormatException
		// before sending.
		message.arg1 = Integer.valueOf(statuscode);
		message.what = 63;
		handler.sendMessage(message);
	}

	@Override
	public final String getRequestName() {
		return "recommendedService";
	}

}
