/*
 * Receives auto-login outcomes from LoginModel.autoLogin. During a start() run (loadingStatus 0),
 * outcomes 2 to 4 are stored for handleLoadingStatus and 5 resets the state. Otherwise it hides
 * loading and acts at once: 2 and 3 open the upgrade dialog with types 1 and 2, 4 shows the
 * upgrade alert, and 5 shows the login failure with arg1 as the code.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.util.Logger;

final class ResultHandler extends Handler {
    final LoginFlowManager manager;
    
    ResultHandler(LoginFlowManager mgr) {
        manager = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        if ((manager.context == null) || (null == LoginFlowManager.instance)) {
            return;
        }
        int resultType = msg.what;
        int responseCode = msg.arg1;
        Logger.info("1JSWebView", "resultType=" + resultType + ",responseCode=" +
                msg.arg1 + ", mloadstatus=" + manager.loadingStatus);
        switch (resultType) {
        // Outcome 1 ignores loadingStatus; LoginStatusHandler, reached through authHandler,
        // decides between recording state 1 and proceeding.
        case 1:
            KindlyRemindDialog.launchIfNeeded(manager.context, manager.authHandler);
            break;
        case 3:
            // Note the swap: outcome 3 opens upgrade type 2, while outcome 2 below opens type 1.
            if (manager.loadingStatus != 0) {
                manager.logoutAndHideLoading();
                manager.startUpgradeDialog(2);
            } else {
                manager.loadingStatus = 3;
            }
            break;
        case 2:
            if (manager.loadingStatus != 0) {
                manager.logoutAndHideLoading();
                manager.startUpgradeDialog(1);
            } else {
                manager.loadingStatus = 2;
            }
            break;
        case 4:
            if (manager.loadingStatus != 0) {
                manager.logoutAndHideLoading();
                LoginAlerts.showUpgradeDialog(manager.context, manager.actionHandler);
            } else {
                manager.loadingStatus = 4;
            }
            break;
        case 5:
            if (manager.loadingStatus != 0) {
                manager.logoutAndHideLoading();
                LoginAlerts.showLoginFailure((Activity) manager.context, responseCode,
                        manager.actionHandler);
            } else {
                // A failure during a start run resets the state to -1, so the next
                // handleLoadingStatus logs in again.
                manager.loadingStatus = -1;
            }
            break;
        default:
            break;
        }
    }
}
