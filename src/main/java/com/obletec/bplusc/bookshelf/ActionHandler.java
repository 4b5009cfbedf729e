/*
 * Handles action messages for LoginFlowManager, working entirely through the manager's fields.
 * Codes -1 and 1 cancel the pending work. Code 200 forwards the outcome that StatusHandler stored.
 * Code 201 shows the login failure alert and cancels authentication. Code 202 shows loading and
 * retries auto login, with StatusHandler as the receiver.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginModel;

final class ActionHandler extends Handler {
    final LoginFlowManager manager;

    ActionHandler(LoginFlowManager mgr) {
        manager = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Messages are dropped once release() has cleared the context and the singleton, so alerts
        // are not shown on a released manager.
        if ((manager.context == null) || (null == LoginFlowManager.instance)) {
            return;
        }

        switch (msg.what) {
        case -1:
        case 1:
            manager.cancelPending();
            break;
        case 200:
            Message resultMsg = Message.obtain();
            resultMsg.what = manager.resultCode;
            resultMsg.arg1 = manager.resultArg;
            manager.resultHandler.sendMessage(resultMsg);
            // Resetting both values to -100 means that a second 200 without a fresh StatusHandler
            // message forwards -100 rather than the old outcome.
            manager.resultCode = -100;
            manager.resultArg = -100;
            break;
        case 201:
            LoginAlerts.showLoginFailure((Activity) manager.context, -1, manager.actionHandler);
            LoginModel.getInstance().cancelAuthenticate2();
            break;
        case 202:
            LoginAlerts.showLoading(manager.context, manager.actionHandler);

            LoginModel loginModel = LoginModel.getInstance();
            loginModel.autoLogin(manager.statusHandler);
            break;
        default:
            break;
        }
    }

}
