/*
 * Sends the addPhbComment request and reports its status code to the handler as message 6, without
 * a response document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 增加Phb评论内容
 * 
 */
public final class AddPhbCommentPresenter extends AbsPresenter {

	/**
	 * 增加Phb评论
	 * @param context context
	 * @param handler handler
	 */
	public AddPhbCommentPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		// statuscode must be a decimal integer string and handler must be non-null, since neither
		// is checked here.
		Message message = new Message();
		message.arg1 = Integer.parseInt(statuscode);
		message.what = 6;
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "addPhbComment";
	}

}
