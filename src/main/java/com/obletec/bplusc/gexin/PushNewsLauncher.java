/*
 * Decides what to do with a push payload and opens the matching screen through GexinWakeup.
 * handlePush parses the text and drops it on a JSON error or when no message results. It then
 * branches on the message count and, for a single message, on bType and effectId. The start
 * methods build a new-task intent to GexinWakeup, so they work from the stored non-activity
 * context.
 */
package com.obletec.bplusc.gexin;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONException;

import com.obletec.bplusc.database.CollectData;
import com.obletec.bplusc.database.CollectDatabase;
import com.obletec.bplusc.util.Logger;

/**
 * 启动个推消息
 * 
 * 
 */
public final class PushNewsLauncher {

	public static PushNewsLauncher instance;

	private Context context;

	private PushNewsLauncher(Context mContext) {
		this.context = mContext;
	}

	public static PushNewsLauncher getInstance(Context context) {
		// TODO 这样产生实例会有多线程问题
		if (instance == null) {
			instance = new PushNewsLauncher(context);
		}

		return instance;
	}

	/**
	 * 处理个推消息
	 * 
	 * @param data
	 *            消息内容
	 */
	public final void handlePush(String data) {
		GexinMessageParser parser = null;

		try {
			parser = new GexinMessageParser(data);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		LinkedList<PushMessage> messages = parser.getMessages();
		if (messages.size() == 0) {
			return;
		}

		// 单份内容
		if (messages.size() == 1) {
			PushMessage message = messages.get(0);
			// A bType of "1" is also saved as a collect entry of type "2" before the reading page
			// opens below.
			if ("1".equals(message.bType)) {
				CollectData collectData = new CollectData();
				collectData.title = message.title;
				collectData.digest = message.msg;
				collectData.readUrl = message.url;
				collectData.type = "2";
				CollectDatabase.getInstance(context).insertCollect(collectData);
			}

			// "1" or "2" opens the reading page. "5" with effectId "3" is stored unread and
			// broadcast instead of opened. Any other "5" opens the abstract page. Every other type
			// is dropped.
			if (!"1".equals(message.bType) && !"2".equals(message.bType)) {
				if ("3".equals(message.effectId) && "5".equals(message.bType)) {
					// The stored date is the current time in milliseconds, as text, and isRead "0"
					// records that the message is not yet read.
					message.date = String.valueOf(System.currentTimeMillis());
					message.isRead = "0";
					GexinPushStore.getInstance(context).insertMessage(message);
					Intent intent = new Intent(
							"action_local_advertise_updatecom.solritra.client");
					intent.putExtra("GexinItemData", message);
					context.sendBroadcast(intent);
				} else if ("5".equals(message.bType)) {// 报纸摘要
					startAbstractPaper(message);
				}
			} else {// 阅读类
				startNewsReadPaper(message);
			}
		} else {// 多份内容
			Intent intent = new Intent(context, GexinWakeup.class);
			intent.putExtra("JUMP_MUL_NEWSPAPER", true);
			// Several messages go as one serializable list to GexinWakeup, which forwards them to
			// GexinMulNewsPaperActivity.
			intent.putExtra("GexinItemData", (Serializable) messages);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 阅读类 跳转到阅读页面
	 * 
	 * @param entry
	 *            个推消息
	 */
	public final void startNewsReadPaper(final PushMessage entry) {
		String tag = "tag";
		final String logMsg = "startNewsReadPaper : " + "url = " + entry.url;
		Logger.debug(tag, logMsg);
		Intent intent = new Intent(context, GexinWakeup.class);
		intent.putExtra("jump_information", true);
		intent.putExtra("URL", entry.url);
		intent.putExtra("GexinItemData", entry);
		intent.putExtra("isBackNewsPaper", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 推荐类 跳转到推荐咨询
	 * 
	 * @param entry
	 *            个推消息
	 */
	public final void startAbstractPaper(final PushMessage entry) {
		String tag = "tag";
		final String logMsg = "startAbstractPaper : " + "url = " + entry.url;
		Logger.debug(tag, logMsg);
		Intent intent = new Intent(context, GexinWakeup.class);
		intent.putExtra("jump_push_inf", true);
		intent.putExtra("URL", entry.url);
		intent.putExtra("GexinItemData", entry);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
