package com.renvilia.reader.wifi.connecter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

/**
 * The device's Wi-Fi and network state: read by init, and kept current while registered. The
 * connect type is the active network's ConnectivityManager type, -1 without a connection.
 */
public final class WifiState {
	private static boolean wifiEnabled;
	private static int connectType = -1;
	private static BroadcastReceiver receiver;

	/**
	 * Reads the state now; a handler, if given, gets the connect type as its message.
	 */
	public static void init(Context context, Handler handler) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifiEnabled = wifiManager != null && wifiManager.isWifiEnabled();
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		connectType = info != null && info.isConnected() ? info.getType() : -1;
		if (handler != null) {
			handler.sendEmptyMessage(connectType);
		}
	}

	public static void register(Context context) {
		if (receiver == null) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context c, Intent intent) {
					init(c, null);
				}
			};
			IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.getApplicationContext().registerReceiver(receiver, filter);
		}
		init(context, null);
	}

	public static void unregister(Context context) {
		if (receiver != null) {
			context.getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	public static boolean isWifiEnabled() {
		return wifiEnabled;
	}

	public static int getConnectType() {
		return connectType;
	}
}
