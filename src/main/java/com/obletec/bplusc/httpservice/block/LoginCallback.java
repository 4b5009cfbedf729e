/*
 * Callback that LoginClickListener hands to LoginManager.requireLogin; it keeps a reference to
 * that listener.
 */
package com.obletec.bplusc.httpservice.block;

import com.obletec.bplusc.login.LoginCallback2;

final class LoginCallback extends LoginCallback2 {
    final LoginClickListener clickListener;
    LoginCallback(LoginClickListener loginClickListener) {
        this.clickListener = loginClickListener;
    }
    @Override
    public final void execute() {
    }
}
