/*
 * Lazily created singleton that sends two kinds of request through presenters: the stored push
 * client id as the token, and the click on a push message. Each request gets a new ResultHandler
 * that holds the caller's callback and a type code, and the handler turns a reply's arg1 into
 * onResult(code, type) on the main thread.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.presenter.SaveAOITokenPresenter;

/**
 * 向服务器保存个推token和上报个推消息
 */
public final class PushTokenStore {

	private static PushTokenStore instance;

	private Context context;

	private PushTokenStore(Context context) {
		this.context = context;
	}

	/**
	 * Not synchronized, and the context of the first call is the one kept; contexts passed later
	 * are ignored.
	 */
	public static PushTokenStore getInstance(Context context) {
		if (instance == null) {
			instance = new PushTokenStore(context);
		}
		return instance;
	}

	/**
	 * 保存token，结果以类型100回调
	 */
	public final void saveAoiToken(PushCallback callback) {
		Bundle bundle = new Bundle();
		bundle.putString("token", ReaderPreferences.getGexinCid());
		new SaveAOITokenPresenter(context, new ResultHandler(callback, 100)).sendRequestWithBundle(bundle);
	}

	/**
	 * 上报个推消息的点击，结果以类型101回调
	 */
	public final void sendMessage(PushMessage message, PushCallback callback) {
		Bundle bundle = new Bundle();
		bundle.putString("recommendMsgId", message.recommendId);
		bundle.putString("recommendType", message.recommendType);
		bundle.putString("contentType", message.contentType);
		bundle.putString("contentId", message.contentId);
		bundle.putString("uesUrl", message.url);
		new RecommendMsgClickPresenter(context, new ResultHandler(callback, 101)).sendRequestWithBundle(bundle);
	}

	/**
	 * Runs on the main looper, because the requests are also sent from worker threads.
	 */
	private static final class ResultHandler extends Handler {
		private final PushCallback callback;
		private final int type;

		ResultHandler(PushCallback callback, int type) {
			// With the main looper bound explicitly, the callback lands on the UI thread whatever
			// thread built the handler; a plain Handler() built on a thread without a looper would
			// throw.
			super(Looper.getMainLooper());
			this.callback = callback;
			this.type = type;
		}

		@Override
		public void handleMessage(Message msg) {
			callback.onResult(msg.arg1, type);
		}
	}
}
