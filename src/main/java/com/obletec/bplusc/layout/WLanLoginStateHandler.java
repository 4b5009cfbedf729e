/*
 * Stores a message's what and arg1 on WLanLogin as the pending request and result codes, then
 * cancels the login alert through LoginAlerts.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginAlerts;

final class WLanLoginStateHandler extends Handler
{

    final WLanLogin login;

    WLanLoginStateHandler(WLanLogin login)
    {
        this.login = login;
    }

    @Override
    public final void handleMessage(Message message)
    {
        login.pendingRequestCode = message.what;
        login.pendingResultCode = message.arg1;
        LoginAlerts.cancelLogin();
    }
}
