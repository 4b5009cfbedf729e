/*
 * Sends the markContent request and posts message 65 with the status code, attaching the cached
 * response only for certain statuses.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * @description 标记内容Presenter
 * 
 */
public final class MarkContentPresenter extends AbsPresenter {

	/**
	 * 标记内容Presenter
	 * @param context       context
	 * @param handler       handler
	 */
	public MarkContentPresenter(final Context context, final Handler handler) {
		super(context, handler);
	}
	
	@Override
	public final String getRequestName() {
		return "markContent";
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		message.arg1 = Integer.valueOf(statuscode);
		message.what = 65;
		// Only status 0 or 7102 loads the cache; any other status leaves obj null, so 7103 sends
		// arg1 7103 with no document.
		if (statuscode.equalsIgnoreCase("0") ||statuscode.equalsIgnoreCase("7102")) {
			message.obj = loadCachedDocument();
		}
		handler.sendMessage(message);
	}

}
