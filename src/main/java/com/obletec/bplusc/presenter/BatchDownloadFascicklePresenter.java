package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.FascicleListLoader;

/**
 * @description 批量下载期刊
 * 
 */
public final class BatchDownloadFascicklePresenter extends AbsPresenter {
	
	/**
	 * 批量下载期刊
	 * @param context     context
	 * @param handler     handler 
	 */
	public BatchDownloadFascicklePresenter(final Context context, final Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String statuscode, final Bundle bundle) {
		Message message = new Message();
		message.arg1 = Integer.parseInt(statuscode);
		// arg2 repeats the status, so both args hold the same value.
		message.arg2 = message.arg1;
		String cachePath = getCachePath();
		// Status 0 (the fascicles to download) and 2016 both load the fascicle list. Any other
		// status leaves obj null.
		if(message.arg1 == 0){
			message.obj = FascicleListLoader.load(cachePath);
		}else if(message.arg1 == 2016){
			message.obj = FascicleListLoader.load(cachePath);
		}
		// The service bundle goes along with the message; what is 77.
		message.setData(bundle);
		message.what = 77;
		handler.sendMessage(message);
	}

	@Override
	public final void onBeforeRequest(final Bundle bundle) {
		super.onBeforeRequest(bundle);
	}

	@Override
	protected final String getRequestName() {
		return "batchDownloadFascicle";
	}

}
