package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

/**
 * Ticks once a second while the login loading alert is up. When the login result has come
 * (LoginAlerts.cancelled) it closes the alert and sends 200 to the callback handler; after
 * TIMEOUT ticks without one it closes the alert and sends 201 (login failed).
 */
final class LoadingTimeoutHandler extends Handler {
    private static final int TIMEOUT = 60;

    @Override
    public final void handleMessage(Message msg) {
        if (LoginAlerts.cancelled || ++LoginAlerts.state >= TIMEOUT) {
            LoginAlerts.dismissLoading();
            if (LoginAlerts.callbackHandler != null) {
                LoginAlerts.callbackHandler.sendEmptyMessage(LoginAlerts.cancelled ? 200 : 201);
            }
        } else {
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
