/*
 * Sends the adapterTerminalMediaCapacity request and posts its result, with the cached response
 * document, to the handler as message 106.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 适配终端媒体能力
 * 
 * 
 */
public final class AdapterTerminalMediaCapacityPresenter extends AbsPresenter{

	/**
	 * 适配终端媒体能力，初始化
	 * @param context       context
	 * @param handler       handler
	 */
	public AdapterTerminalMediaCapacityPresenter(final Context context,
			final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle){
		// Returns silently when there is no handler or no status, so parseInt never receives null.
		if(handler == null || statuscode == null)
			return ;
		
		// Message.obtain takes a message from the pool instead of allocating one.
		Message message = Message.obtain();
		message.arg1 = Integer.parseInt(statuscode);
		message.obj = loadCachedDocument();
		message.what = 106;
		handler.sendMessage(message);
	}

	@Override
	protected final String getRequestName() {
		return "adapterTerminalMediaCapacity";
	}
	
}
