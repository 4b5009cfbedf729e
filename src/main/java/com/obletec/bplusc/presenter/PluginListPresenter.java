/*
 * Sends the "getPluginList" outcome to the handler as a what 93 message whose arg1 is the parsed
 * result code.
 */
package com.obletec.bplusc.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.PluginDataRepository;

public final class PluginListPresenter extends AbsPresenter {

	public PluginListPresenter(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	public final void onResult(final String resultCode, final Bundle resultBundle) {
		// With no handler or a null code, the reply is dropped silently; a non-null but
		// non-numeric code still throws in parseInt.
		if (handler != null && resultCode != null) {
			final Message msg = Message.obtain();
			msg.arg1 = Integer.parseInt(resultCode);
			msg.what = 93;
	        final String cacheFileName = getCachePath();
			// Only code 0 fills obj with the list PluginDataRepository reads from the cache file;
			// every other code sends obj as null.
			if(msg.arg1 == 0) {
				//get plugin list from cache with cache file name
				msg.obj = PluginDataRepository.load(cacheFileName);
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	protected final String getRequestName() {
		return "getPluginList";
	}

}
