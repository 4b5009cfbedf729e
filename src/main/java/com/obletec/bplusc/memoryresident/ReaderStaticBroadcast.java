/*
 * Statically registered receiver for two broadcasts. On boot it starts ReaderResidentMemoryService
 * when the always-resident setting is on. On an incoming SMS it rebuilds the messages from the
 * "pdus" extra and joins the bodies of those sent from the fixed service number. That text is
 * split into a title, optional content and a URL, which ResidentNotifier shows as a notification.
 * Whenever any part came from that number, the ordered broadcast is aborted so later receivers
 * don't get it.
 */
package com.obletec.bplusc.memoryresident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

/**
 * 静态广播接收者，接收开机启动广播，完成驻留内存的定时提醒功能
 */
public class ReaderStaticBroadcast extends BroadcastReceiver {

	private final String smsAction = "android.provider.Telephony.SMS_RECEIVED";

	private final String senderNumber = "106500001111";

	private final String tag = "ReaderStaticBroadcast";

	private static boolean interceptSms(Intent intent, Context context) {
		boolean flag = false;
		Bundle bundle = intent.getExtras();
		SmsMessage[] smsArr = null;
		StringBuilder messages = new StringBuilder();
		try {
			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				smsArr = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					smsArr[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				for (SmsMessage cur : smsArr) {
					String number = cur.getDisplayOriginatingAddress();
					// Drops the first three characters when the number carries "+86", so it can
					// match the bare short code.
					if(number.contains("+86")){
						number = number.substring(3);
					}
					Logger.info("ReaderStaticBroadcast", "number = " + number);
					if (number.equals("106500001111")) {
						flag = true;
						messages.append(cur.getDisplayMessageBody());
					}
				}
				if (flag) {
					String str = messages.toString();
					try {
						String title = null;
						String content = null;
						String url = null;
						Logger.info("ReaderStaticBroadcast", "sms body = " + str);
						if (str.contains("http") && str.indexOf("http") != 0) {
							if (!str.contains("。") && str.indexOf("http") != 0) {
								title = str.substring(0, str.indexOf("http")).trim();
							} else {
								// If the first "。" comes after "http", the content substring below
								// gets a start past its end and throws; the catch then returns
								// flag without notifying.
								title = str.substring(0, str.indexOf("。")).trim();
							}
						}
						if (title != null && !title.equals("")) {
							// The id serves as both the notification id and the PendingIntent
							// request code, so a news notice replaces only the previous news
							// notice, and any other notice replaces only the previous one of its
							// kind.
							int id = 8;
							if (title.contains(context.getResources().getString(R.string.news_information))) {
								id = 7;
							}
							if (!str.contains("。")) {
								content = null;
							} else {
								content = str.substring(str.indexOf("。") + 1, str.indexOf("http"));
								if (content.equals("")) {
									content = null;
								} else {
									content = content.trim();
								}
							}

							if (!str.contains("http")) {
								url = null;
							} else {
								url = str.substring(str.indexOf("http")).trim();
							}

							if (url == null) {
								Logger.error("ReaderStaticBroadcast", "sms url == null");
								return flag;
							}

							Logger.info("ReaderStaticBroadcast", "title = " + title + "    content = " + content + "    url = " + url);
							ResidentNotifier resNotifier = new ResidentNotifier(
									context);
							resNotifier.notifyInformation(title, content, url, id);
						} else {
							Logger.error("ReaderStaticBroadcast", "sms title == null");
							return flag;
						}
					} catch (Exception e) {
						Logger.error("ReaderStaticBroadcast","parse sms content exception");
						return flag;
					}
				}
			}
		} catch (Exception e) {
			Logger.error("ReaderStaticBroadcast","something is wrong when intercept message");
		}
		return flag;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("Chw", "ReaderStaticBroadcast " + intent.getAction());
		ReaderPreferences.initPreferences(context);
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			
			if (ReaderPreferences.isMemoryAlwaysSetting()) {
				//开机后启动驻留内存服务
				Intent contriIntent = new Intent(context,ReaderResidentMemoryService.class);
				context.startService(contriIntent);
			}
		} else if (intent.getAction().equals(smsAction)) {
			// abortBroadcast takes effect only on an ordered broadcast; it stops lower-priority
			// receivers from getting the message.
			if (interceptSms(intent, context)) {
				abortBroadcast();
			}
		}
	}
}
