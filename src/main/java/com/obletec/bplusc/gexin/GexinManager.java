/*
 * Single coordinator for the push token and message requests. saveToken passes this object as the
 * callback to the queue, and the queue later reports back through onResult. A type-100 result sets
 * the saved-token flag in ReaderPreferences and commits it. A type-101 result either clears
 * currentMessage or leaves it set. On a session error a dialog is shown unless
 * ErrorDialogHelper.dismissDialogs returns true, and the dialog's callback sends the failed
 * request again.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;

import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.preferences.ReaderPreferences;

/**
 * 个推管理者
 * 
 * 
 */

public final class GexinManager implements PushCallback {

	Context context;

	private PushQueue queue;

	private static GexinManager instance;

	/**
	 * Holds the message last passed to handleMessage until a type-101 success clears it, so
	 * ResendNewsCallback can send it again.
	 */
	PushMessage currentMessage = null;

	private GexinManager(Context context) {
		this.context = context;
		this.queue = new PushQueue(this.context);
		ReaderPreferences.initPreferences(context);
	}

	/**
	 * Creates the single instance on first use and keeps the context from that first call for its
	 * whole life.
	 */
	public static GexinManager getInstance(Context context) {
		if (instance == null) {
			instance = new GexinManager(context);
		}
		return instance;
	}

	/**
	 * 发送保存token
	 */
	public final void saveToken() {
		queue.saveAoiToken(this);
	}

	/**
	 * 处理请求结果
	 * 
	 * @param returnCode
	 *            返回码，0为成功，7071为会话失效
	 * @param type
	 *            请求类型，100为保存token，101为发送消息
	 */
	@Override
	public final void onResult(int returnCode, int type) {
		switch (type) {
		case 100:
			switch (returnCode) {
			case 0:
				ReaderPreferences.setSendSaveAoiTokenSuccessed(true);
				break;

			case 7071:
				ReaderPreferences.setSendSaveAoiTokenSuccessed(false);
				if (!ErrorDialogHelper.dismissDialogs(context)) {
					ErrorDialogHelper errHelper = new ErrorDialogHelper(context);
					errHelper.handleSessionError("7071",
							new ResendSaveTokenCallback(this));
				}
				break;

			default:
				ReaderPreferences.setSendSaveAoiTokenSuccessed(false);
				break;
			}
			ReaderPreferences.commitPrefs();
			break;

		case 101:
			switch (returnCode) {
			case 0:
				currentMessage = null;
				break;
			case 7071:
				if (!ErrorDialogHelper.dismissDialogs(context)) {
					ErrorDialogHelper errHelper = new ErrorDialogHelper(context);
					errHelper.handleSessionError("7071",
							new ResendNewsCallback(this));
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	public final void handleMessage(PushMessage message) {
		currentMessage = message;
		PushTokenStore.getInstance(context).sendMessage(message, this);
	}

	/**
	 * 保存个推消息
	 * 
	 * @param message
	 *            消息内容
	 */
	public final void savePush(String message) {
		queue.savePush(message);
	}
}
