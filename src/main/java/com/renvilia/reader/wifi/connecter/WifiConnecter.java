package com.renvilia.reader.wifi.connecter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obletec.bplusc.reader.ui.mainscreen.MainScreenInitializer;
import com.obletec.bplusc.web.RawWebPage;
import com.renvilia.reader.wifi.portal.PortalLoginChecker;

/**
 * Brings the start onto WLAN first. Over Wi-Fi the hotspot's portal login is checked: a portal
 * that is not logged in opens its login page (RawWebPage, started for result by the context, the
 * main screen, whose result 10 then goes on with start-up). In every other case start-up goes on
 * at once.
 */
public final class WifiConnecter {
	private final Context context;
	private final MainScreenInitializer initializer;

	public WifiConnecter(Context context, MainScreenInitializer initializer) {
		this.context = context;
		this.initializer = initializer;
	}

	public final void connect() {
		WifiState.init(context, null);
		if (!WifiState.isWifiEnabled() || WifiState.getConnectType() != ConnectivityManager.TYPE_WIFI) {
			initializer.initialize();
			return;
		}
		PortalLoginChecker.checkLogin(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				if (message.what == CmccConnectAction.CMCC_CONNECT_TO_NET.ordinal()) {
					onPortalChecked(message.arg1, (String) message.obj);
				}
			}
		});
	}

	/**
	 * arg1 -1: the portal redirected to its login page, which is shown; 0 logged in, -2 no answer.
	 */
	final void onPortalChecked(int result, String loginUrl) {
		if (result == -1 && loginUrl != null) {
			Intent intent = new Intent(context, RawWebPage.class);
			intent.putExtra("URL", loginUrl);
			((Activity) context).startActivityForResult(intent, RawWebPage.CMCC_TAB_RESULT_CODE_BACK);
		} else {
			initializer.initialize();
		}
	}
}
