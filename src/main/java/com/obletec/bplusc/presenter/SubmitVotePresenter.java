/*
 * Sends the submitVote request and posts message 7 with the status code and the cached response
 * document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 
 *  @description 提交投票
 * 
 */
public final class SubmitVotePresenter extends AbsPresenter {

	/**
	 * 提交投票，初始化
	 * @param context
	 * @param handler
	 */
	public SubmitVotePresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		message.arg1 = Integer.valueOf(statuscode);
		// The cache is read for every status, not only success; obj is null if it cannot be read.
		message.obj = loadCachedDocument();
		message.what = 7;
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "submitVote";
	}

}
