/*
 * Sends the saveAOIToken request and reports only its status code to the handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 保存AOI token信息
 * 
 */
public final class SaveAOITokenPresenter extends AbsPresenter{

	/**
	 * 保存信息
	 * @param context   context
	 * @param handler   handler
	 */
	public SaveAOITokenPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle){
		Message message = new Message();
		// what stays at its default 0 and obj stays null, so arg1 is the whole result handed back.
		message.arg1 = Integer.valueOf(statuscode);
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "saveAOIToken";
	}

}
