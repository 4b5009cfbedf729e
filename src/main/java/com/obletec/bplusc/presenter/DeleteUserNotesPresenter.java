/*
 * Sends the deleteUserNotes request and posts message 90 with the status code and the cached
 * response document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 删除用户笔记Presenter 
 * 
 */
public final class DeleteUserNotesPresenter extends AbsPresenter{
	/**
	 * 删除用户笔记Presenter，初始化
	 * @param context    context
	 * @param handler    handler
	 */
	public DeleteUserNotesPresenter(final Context context, final Handler handler){
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		message.arg1 = Integer.parseInt(statuscode);
		message.obj = loadCachedDocument();
		message.what = 90;
		// Without a handler, the cache is still read and the message discarded; statuscode is
		// parsed before this check.
		if(handler != null){
			handler.sendMessage(message);
		}
	}

	@Override
	protected final String getRequestName() {
		return "deleteUserNotes";
	}

}
