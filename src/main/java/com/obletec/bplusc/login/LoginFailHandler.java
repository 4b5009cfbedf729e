package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

/**
 * Answer of the general login failure alert for the caller's handler: retry (1) becomes 202, log
 * in again with the loading alert; cancel stays -1.
 */
final class LoginFailHandler extends Handler {
    private final Handler handler;

    LoginFailHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (handler != null) {
            handler.sendEmptyMessage(msg.what == 1 ? 202 : msg.what);
        }
    }
}
