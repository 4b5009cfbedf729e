package com.obletec.bplusc.reader.recentlyread;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

/**
 * Status-bar notifications of downloads and of the reader's own notices. A download's
 * notification is keyed by its content id, so each update replaces the last one of that item.
 */
public final class RecentlyReadManager {

	private static final String CHANNEL = "downloads";

	public static void showNotification(Context context, DownloadItem item, int state, NotificationType type) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.download_manage),
				NotificationManager.IMPORTANCE_LOW));
		Notification notification = new Notification.Builder(context, CHANNEL)
				.setSmallIcon(R.drawable.cmcc_mainmenu_mobilereader)
				.setContentTitle(item.imagePath)
				.setContentText(context.getString(state == DownloadState.DOWNLOAD_FINISH.ordinal()
						? R.string.newspaper_downloaded : R.string.newspaper_downloading))
				.setAutoCancel(true)
				.build();
		showNotification(notification, context, String.valueOf(item.iconUrl).hashCode() + type.ordinal());
	}

	public static void showNotification(Notification notification, Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	/** Writes the reading state kept in the preferences to disk, as the app quits. */
	public static void save(Activity activity) {
		ReaderPreferences.commitPrefs();
	}

	public static void cancelNotification(Context context, int id) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
	}
}
