/*
 * Sends the recommendedContent request and reports only its status code to the handler as message
 * 62.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 推荐内容Presenter 
 * 
 */
public final class RecommendedContentPresenter extends AbsPresenter {
	
	/**
	 * 构建推荐的内容
	 * @param context  context
	 * @param handler  handler
	 */
	public RecommendedContentPresenter(final Context context,
			final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		// No response document is loaded; statuscode must parse as an integer and handler must be
		// non-null.
		message.arg1 = Integer.valueOf(statuscode);
		message.what = 62;
		handler.sendMessage(message);
	}

	@Override
	public final String getRequestName() {
		return "recommendedContent";
	}
}
