/*
 * Receives connectivity broadcasts and feeds them into NetworkMonitor's shared static state. On a
 * connectivity change while NetworkMonitor is registered, it refreshes the monitor's state and
 * reason. It then posts each registered Handler its mapped message code, attaching the active
 * NetworkInfo only when that network reports CONNECTED. After that, if no MainScreen instance
 * exists, it sends an app broadcast. Any other intent, or a change while unregistered, is only
 * logged.
 */
package com.obletec.bplusc.httpservice.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.util.Logger;

import java.util.Iterator;
import java.util.Set;

/**
 * A broadcast receiver that notifies the {@link NetworkMonitor} whenever the
 * global connectivity state changes.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                && NetworkMonitor.registered) {
            ConnectivityManager connectivityManager = (ConnectivityManager) NetworkMonitor.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo currentNetworkInfo = connectivityManager
                    .getActiveNetworkInfo();

            // Update the current state and reason
            NetworkMonitor.updateNetworkState();
            NetworkMonitor.reason = intent
                    .getStringExtra(ConnectivityManager.EXTRA_REASON);

            // handlers is null after destroy, and registration through the private constructor
            // path never creates it. In either case no handler is notified and no broadcast is
            // sent.
            if (NetworkMonitor.handlers != null) {
                // Notify the handlers of this change event
                Set handlerList = NetworkMonitor.handlers.keySet();
                Iterator handlerIter = handlerList.iterator();

                while (handlerIter.hasNext()) {
                    Handler handler = (Handler) handlerIter.next();
                    int message = ((Integer) NetworkMonitor.handlers
                            .get(handler)).intValue();
                    // Message.obtain reuses a pooled message aimed at this handler. obj stays null
                    // unless the active network is CONNECTED, so a null obj means no connected
                    // network.
                    Message msg = Message.obtain(handler, message);
                    if ((currentNetworkInfo != null)
                            && (currentNetworkInfo.getState() == NetworkInfo.State.CONNECTED)) {
                        msg.obj = currentNetworkInfo;
                    }

                    handler.sendMessage(msg);
                }
                if (MainScreen.getInstance() == null) {
                    Intent i = new Intent(BROADCAST_NEWSPAPER_ET);
                    context.sendBroadcast(i);
                }
            }
        } else {
            Logger.warn(
                    "NetState",
                    "onReceived() called with "
                            + NetworkMonitor.connectionState.toString()
                            + " and " + intent);
        }
    }

    /**
     * 没有主界面时发送的广播action
     */
    private static final String BROADCAST_NEWSPAPER_ET = "OFFLINE_DOWNLOAD_BROADCAST_NEWSPAPER_ET";
}
