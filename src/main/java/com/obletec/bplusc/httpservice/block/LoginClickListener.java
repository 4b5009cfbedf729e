/*
 * Click handler for each page's share icon. Each click passes the block's context and a new
 * LoginCallback to LoginManager.requireLogin.
 */
package com.obletec.bplusc.httpservice.block;

import android.view.View;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;

final class LoginClickListener implements View.OnClickListener {
    final WelcomeBlockView block;
    
    LoginClickListener(WelcomeBlockView welcomeBlockView) {
        block = welcomeBlockView;
    }
    
    @Override
    public final void onClick(View view) {
        view.getTag();
        LoginCallback2 callback = new LoginCallback(this);
        LoginManager.requireLogin(block.context, callback);
    }
}
