/*
 * Sends the bindWeibo request and posts message 26 with the status code and the cached response
 * document, which is null if the cache file is missing or cannot be parsed.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 绑定微薄
 * 
 */
public final class BindWeiboPresenter extends AbsPresenter {
	
	/**
	 * 绑定微博
	 * @param context     context
	 * @param handler     handler
	 */
	public BindWeiboPresenter(final Context context, final Handler handler){
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle){
		Message message = new Message();
		message.arg1 = Integer.parseInt(statuscode);
		// The document is read from the cache path derived from the request class name.
		message.obj = loadCachedDocument();
		message.what = 26;
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "bindWeibo";
	}

}
