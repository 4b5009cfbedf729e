/*
 * Dispatches WLanLogin's messages by what. 200 may launch the reminder dialog, and 201 shows a
 * login failure and cancels authentication. 202 starts login with a loading alert, -1 finishes the
 * screen, and other values are ignored.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginModel;

final class WLanLoginMessageHandler extends Handler
{

    final WLanLogin login;

    WLanLoginMessageHandler(WLanLogin login)
    {
        this.login = login;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 200 :
            // 温馨提示
            KindlyRemindDialog.launchIfNeeded(login, login.registerHandler);
            break;
        case 201 :
        {
            LoginAlerts.showLoginFailure(login, -1, login.loginResultHandler);
            LoginModel.getInstance().cancelAuthenticate2();
            break;
        }
        case 202 :
        {
            // Login starts before the loading alert appears, and the alert reports to
            // loginResultHandler.
            WLanLogin.startLogin(login);
            LoginAlerts.showLoading(login, login.loginResultHandler);
            break;
        }
        case -1 :
        {
            login.finish();
            break;
        }
        }
    }
}
