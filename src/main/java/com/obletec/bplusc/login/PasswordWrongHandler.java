package com.obletec.bplusc.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.WLanLogin;

/**
 * Answer of the wrong-password alert: 1 (retry) or -1 (cancel). Retry means entering the account
 * again, so a login page is opened unless the alert came from one. Either answer then goes on to
 * the caller's handler.
 */
class PasswordWrongHandler extends Handler {
    private final Handler handler;
    private final Activity activity;

    PasswordWrongHandler(Handler handler, Activity activity) {
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1 && !(activity instanceof WLanLogin)) {
            LoginManager.openLoginPage(activity);
        }
        if (handler != null) {
            handler.sendEmptyMessage(msg.what);
        }
    }
}
