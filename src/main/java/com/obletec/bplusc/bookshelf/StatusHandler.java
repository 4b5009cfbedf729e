/*
 * Stores a login status message's what and arg1 on the manager, where ActionHandler's code 200
 * forwards them, then cancels the login alert.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginAlerts;

final class StatusHandler extends Handler {
    final LoginFlowManager manager;

    StatusHandler(LoginFlowManager mgr) {
        manager = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        manager.resultCode = msg.what;
        manager.resultArg = msg.arg1;
        LoginAlerts.cancelLogin();
    }
}
