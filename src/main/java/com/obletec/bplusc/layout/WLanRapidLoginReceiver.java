/*
 * Reacts to the rapid-login loading broadcast: it shows the loading indicator tied to
 * loginResultHandler, then asks the shared LoginModel to reauthenticate, with results going to
 * loginHandler.
 */
package com.obletec.bplusc.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.login.LoginAlerts;
import com.obletec.bplusc.login.LoginModel;

final class WLanRapidLoginReceiver extends BroadcastReceiver{
    final WLanLogin login;
    
    WLanRapidLoginReceiver(WLanLogin login){
        super();
        this.login = login;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("com.solritra.client.WLANRAPIDLOGIN.LOADING")) {
            LoginAlerts.showLoading(this.login,
                this.login.loginResultHandler);
            LoginModel loginModel = LoginModel.getInstance();
            loginModel.reAuthenticate(this.login.loginHandler);
        }
    }
}
