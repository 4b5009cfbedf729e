/*
 * Sends the addUserNotes request and posts message 89 carrying the status code and the cached
 * response document.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 添加用户笔记
 * 
 */
public final class AddUserNotesPresenter extends AbsPresenter {
	
	/**
	 * 用户笔记
	 * @param context   context
	 * @param handler   handler
	 */
	public AddUserNotesPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		message.arg1 = Integer.parseInt(statuscode);
		message.obj = loadCachedDocument();
		message.what = 89;
		// Without a handler, the message is still built and the cache still read; the message is
		// then dropped.
		if(handler != null){
			handler.sendMessage(message);
		}
	}

	@Override
	protected final String getRequestName() {
		return "addUserNotes";
	}

}
