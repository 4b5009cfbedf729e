/*
 * Sends the recommendMsgClick request, logs the returned status code, and forwards it to the
 * handler when one is set.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

/**
 * @description 推荐消息点击presenter
 * 
 */
public final class RecommendMsgClickPresenter extends AbsPresenter {
    /**
     * Log tag for the status line written in onResult.
     */
    private final String tag = "recommendMsgClickPresenter";
	/**
	 * 推荐信息
	 * @param context
	 * @param handler
	 */
	public RecommendMsgClickPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
        Logger.info(tag, "resultCode = " + statuscode);
        // The status is logged even without a handler; what stays 0 and only arg1 is set.
        if (handler != null) {
            Message message = new Message();
            message.arg1 = Integer.valueOf(statuscode);
            handler.sendMessage(message);
        }
	}

	@Override
	protected final String getRequestName() {
		return "recommendMsgClick";
	}

}
