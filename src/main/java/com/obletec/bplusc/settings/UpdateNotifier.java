/*
 * Fetches the user's notification counts and turns the pending presubscription count into a system
 * notification. requestUserNotify sends a UserNotifyCountPresenter request, and the reply comes
 * back through NotifyHandler to handleResponse. handleResponse reads messageCount and presubCount
 * from the first getUserNotifyCountRsp node. While the network is connected, it shows a book
 * update notification for a non-zero count and cancels it otherwise. It then stores the count in
 * the preferences.
 */
package com.obletec.bplusc.settings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.UserNotifyCountPresenter;
import com.obletec.bplusc.presenter.parser.MessageNode;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.reader.recentlyread.NotificationType;
import com.obletec.bplusc.reader.recentlyread.RecentlyReadManager;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.solritra.client.R;

import java.util.ArrayList;

/**
 * Requests the user's notification counts and notifies the user
 * about book updates.
 *
 */
public final class UpdateNotifier {

    private Notification notification;

    /**
     * Last reported presubscription count. It keeps its old value when a reply lacks the field, so
     * an earlier count can be notified again.
     */
    private String presubCount = "";

    private String messageCount = "";

    private Context context;

    private Handler handler = new NotifyHandler(this);

    private static UpdateNotifier instance = null;

    public UpdateNotifier(Context context) {
        this.context = context;
        // Each new notifier replaces the static instance.
        instance = this;
    }

    public final void requestUserNotify() {
        // A new presenter is made for each request, and its reply goes to this notifier's
        // NotifyHandler.
        UserNotifyCountPresenter notifyPresenter = new UserNotifyCountPresenter(context, handler);
        notifyPresenter.sendRequestWithBundle((Bundle) null);
    }
    /**
     * Handles the notify count response.
     * @param operateId
     * @param o
     * @return always true
     */
    public final boolean handleResponse(String operateId, ResponseData o) {
        // Error occured
        if (null == operateId || operateId.equalsIgnoreCase("-1") || operateId.equalsIgnoreCase("-2") || null == o) {
            // Error ids and missing data end here, with no count update, notification or
            // preference change.
            return true;
        }

        ArrayList list = o.getNodes("Response.getUserNotifyCountRsp");

        if (list != null) {
            if(((MessageNode)list.get(0)).getChildren("messageCount") != null) {
                messageCount = ((MessageNode)list.get(0)).getChildren("messageCount").get(0).getValue();
            }
            
            if(((MessageNode)list.get(0)).getChildren("presubCount") != null) {
                presubCount = ((MessageNode)list.get(0)).getChildren("presubCount").get(0).getValue();
            }
        }
        //Notification for new books
        if(NetworkMonitor.isNetworkConnected()) {
            String countN = presubCount;
            
            // An empty count or "0" cancels any shown notice; a count of "3", for example, shows
            // the update text followed by 3.
            if (!countN.equals("") && !countN.equals("0")) {
                String notifyText = context.getString(R.string.book_update_nf) + countN;
                Intent intent = new Intent(context, SMS_wakeup.class);
                intent.putExtra("jump_myspace_reserve", true);
                // The request code is the notification type's ordinal, the same id used to show
                // and cancel the notice, and FLAG_UPDATE_CURRENT refreshes the extras of an
                // earlier matching pending intent.
                PendingIntent contentIntent = PendingIntent.getActivity(context,
                        NotificationType.NOTIFICATION_MYSPACERESERVE.ordinal(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                        new NotificationChannel("notices", context.getString(R.string.notification_bookupdate),
                                NotificationManager.IMPORTANCE_DEFAULT));
                // Built on the notices channel created just above; creating an existing channel
                // again only updates its name. setAutoCancel removes the notice when it is tapped.
                notification = new Notification.Builder(context, "notices")
                        .setSmallIcon(R.drawable.cmcc_mainmenu_mobilereader)
                        .setWhen(0)
                        .setAutoCancel(true)
                        .setContentIntent(contentIntent)
                        .setContentTitle(context.getString(R.string.notification_bookupdate))
                        .setContentText(notifyText)
                        .build();
                RecentlyReadManager.showNotification(notification, context,
                        NotificationType.NOTIFICATION_MYSPACERESERVE.ordinal());
            } else {
                RecentlyReadManager.cancelNotification(context, NotificationType.NOTIFICATION_MYSPACERESERVE.ordinal());
            }                                                     
        }        
        // The count is saved even when the network is down, but an empty count is never written.
        if (presubCount != null && !"".equals(presubCount)) {
            ReaderPreferences.setPresubCountValue(presubCount);
            ReaderPreferences.commitPrefs();
        }
        return true;
    }

}
