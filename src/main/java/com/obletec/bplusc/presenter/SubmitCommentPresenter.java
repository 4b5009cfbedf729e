/*
 * Sends the submitComment request and posts message 72 with the status code and the cached
 * response document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 发布评论Presenter 
 * 
 */
public final class SubmitCommentPresenter extends AbsPresenter{
	/**
	 * 提交评论，初始化
	 * @param context
	 * @param handler
	 */
	public SubmitCommentPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		message.arg1 = Integer.parseInt(statuscode);
		// obj is null when the cache file is missing or fails to parse, whatever the status.
		message.obj = loadCachedDocument();
		message.what = 72;
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "submitComment";
	}

}
