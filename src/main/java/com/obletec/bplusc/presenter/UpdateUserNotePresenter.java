/*
 * Sends the updateUserNote request and, when a handler is set, posts message 88 with the status
 * code and the cached response document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 更新用户笔记Presenter 
 * 
 */
public final class UpdateUserNotePresenter extends AbsPresenter {
	
	/**
	 * 更新用户笔记Presenter，初始化
	 * @param context       context
	 * @param handler       handler
	 */
	public UpdateUserNotePresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		// Parsing and the cache read happen before the handler check, so a non-numeric status
		// throws even with no handler.
		message.arg1 = Integer.parseInt(statuscode);
		message.obj = loadCachedDocument();
		message.what = 88;
		if(handler != null){
			handler.sendMessage(message);
		}
	}

	@Override
	protected final String getRequestName() {
		return "updateUserNote";
	}

}
