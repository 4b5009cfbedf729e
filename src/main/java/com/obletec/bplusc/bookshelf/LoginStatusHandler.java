/*
 * Treats any message as completed authentication, without reading its contents. During a start()
 * run it records state 1 for handleLoadingStatus; otherwise it hides loading and calls proceed on
 * the manager.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class LoginStatusHandler extends Handler {
    final LoginFlowManager manager;
    
    LoginStatusHandler(LoginFlowManager mgr) {
        manager = mgr;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        Logger.info("zc", "350...authenticateSuccess()");
        // During a start run this only marks success as state 1, and handleLoadingStatus goes
        // ahead later.
        if (manager.loadingStatus == 0) {
            manager.loadingStatus = 1;
        }
        else {
            if (null != manager.pendingIntent) {
                // Intents carrying isPushInf=true keep the loading indicators visible while
                // proceed runs.
                if (!manager.pendingIntent.getBooleanExtra("isPushInf", false)) {
                    manager.logoutAndHideLoading();
                }
            }
            manager.proceed();
        }
    }
}
