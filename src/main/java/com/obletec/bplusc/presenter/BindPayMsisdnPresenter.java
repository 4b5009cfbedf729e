/*
 * Sends the bindPayMsisdn request and reports only its status code to the handler as message 34.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 绑定支付号码 
 * 
 */
public final class BindPayMsisdnPresenter extends AbsPresenter {
	
	/**
	 * 绑定支付号码，初始化
	 * @param context    context
	 * @param handler    处理器
	 */
	public BindPayMsisdnPresenter(final Context context, final Handler handler){
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle){
		Message message = new Message();
		// Integer.valueOf is unboxed into arg1; a status that is not a decimal integer throws
		// NumberFormatException.
		message.arg1 = Integer.valueOf(statuscode);
		message.what = 34;
		handler.sendMessage(message);
	}

	@Override
	public final String getRequestName() {
		return "bindPayMsisdn";
	}
	
}
