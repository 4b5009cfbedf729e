/*
 * Login callback passed to LoginManager.requireLogin by LoginFlowManager. After login it starts
 * the pending intent, or else runs the pending callback once and clears it. Cancelling goes
 * through cancelPending, and a failure drops only the pending callback.
 */
package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.login.LoginCallback2;

final class LoginCallback extends LoginCallback2 {
    final LoginFlowManager manager;

    LoginCallback(LoginFlowManager mgr) {
        manager = mgr;
    }

    @Override
    public final void execute() {
        if (manager.pendingIntent != null) {
            manager.context.startActivity(manager.pendingIntent);
        }else if (manager.pendingCallback != null) {
            manager.pendingCallback.onProceed();
            manager.pendingCallback = null;
        }
    }

    @Override
    public final void onCancel() {
        manager.cancelPending();
    }

    @Override
    public final void onLoginFail(String errorDescription) {
        manager.pendingCallback = null;
    }
}
