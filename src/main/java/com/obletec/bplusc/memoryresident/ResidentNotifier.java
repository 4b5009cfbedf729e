/*
 * Builds and posts the notices for the resident features, all opening the SMS_wakeup activity with
 * extras that tell it which screen to show. notifyUpgrade and notifyPush each have a fixed id,
 * while notifyInformation uses the id its caller passes. Each id serves as both the PendingIntent
 * request code and the notification id, so a new notice replaces the previous one with the same id
 * without touching the others. FLAG_UPDATE_CURRENT also swaps in the new extras on an existing
 * PendingIntent. build registers the "notices" channel before every notification.
 */
package com.obletec.bplusc.memoryresident;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.solritra.client.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResidentNotifier {

	public ResidentNotifier(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		iconId = R.drawable.cmcc_mainmenu_mobilereader;
	}
	
	/**
	 * upgradeType is passed to the activity inside the Bundle under "upgradeType".
	 */
	public final void notifyUpgrade(int upgradeType) {
		Intent intent = new Intent(context, SMS_wakeup.class);
		intent.putExtra("jump_upgrade", true);
		Bundle bundle = new Bundle();
		bundle.putInt("upgradeType", upgradeType);
		intent.putExtras(bundle);
		
		PendingIntent contentIntent = PendingIntent.getActivity(context, upgradeNotifyId,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		if(notification != null) {
			notification = null;
		}
		notification = build(context.getResources().getString(R.string.notice_upgrade), null, contentIntent);
		ReaderPreferences.initPreferences(context);
		notificationManager.notify(upgradeNotifyId, notification);
	}
	
	/**
	 * The id comes from the caller, as 7 or 8 from ReaderStaticBroadcast, and is used for both the
	 * request code and the notification.
	 */
	public final void notifyInformation(String title, String content, String url, int enableNotifyId) {
		ReaderPreferences.initPreferences(context);
		
		Intent intent = new Intent(context, SMS_wakeup.class);
		intent.putExtra("jump_information", true);
		intent.putExtra("isBackNewsPaper", true);
		intent.putExtra("isFromNotice", true);
		intent.putExtra("URL", url);
		PendingIntent contentIntent = PendingIntent.getActivity(context, enableNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	
		if(notification != null) {
			notification = null;
		}
		notification = build(title, content, contentIntent);
		notificationManager.notify(enableNotifyId, notification);
	}
	
	public final void notifyPush(JSONObject jsonObject) {
		Intent intent = new Intent(context, SMS_wakeup.class);
		intent.putExtra("jump_push_inf", true);
		intent.putExtra("msgList", jsonObject.toString());
		intent.putExtra("isPushInf", true);
		String title = null;
		String content = null;
		// If a key is missing, the exception leaves title or content null and the notification is
		// still posted.
		try {
			title = jsonObject.getString("recommendTitile");
			content = jsonObject.getString("recommendDesc");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PendingIntent contentIntent = PendingIntent.getActivity(context, pushNotifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		if(notification != null) {
			notification = null;
		}
		notification = build(title, content, contentIntent);
		notificationManager.notify(pushNotifyId, notification);
	}

	/** An auto-cancelling notification on the notices channel. */
	private Notification build(String title, String content, PendingIntent contentIntent) {
		// Creating a channel whose id already exists only updates its name, so the channel name
		// shown in settings becomes the most recent title.
		notificationManager.createNotificationChannel(new NotificationChannel("notices", title,
				NotificationManager.IMPORTANCE_DEFAULT));
		return new Notification.Builder(context, "notices").setSmallIcon(iconId).setTicker(title)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).setContentIntent(contentIntent)
				.setContentTitle(title).setContentText(content).build();
	}

	private NotificationManager notificationManager;
	private Notification notification;
	private Context context;
	private int upgradeNotifyId = 4;
	private int pushNotifyId = 5;
	private int infoNotifyId = 6;

	private int iconId;
	private String tag = "ReaderMemoryNotify";
}
