/*
 * Sends the bookUpdate request and posts message 69 carrying the status code and the cached
 * response document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 图书更新
 * 
 */
public final class BookUpdatePresenter extends AbsPresenter {
	
	/**
	 * 图书更新，初始化
	 * @param context    context
	 * @param handler    handler
	 */
	public BookUpdatePresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode,
			final Bundle bundle) {
		// There is no handler check, so a handler is required, and statuscode must parse as an
		// integer.
		Message message = new Message();
		message.arg1 = Integer.parseInt(statuscode);
		message.obj = loadCachedDocument();
		message.what = 69;
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "bookUpdate";
	}

}
