/*
 * Routes login-screen messages. A message with what 29 passes arg1 as a string code and obj as
 * ResponseData to handleRegisterResponse; any other message reports the stored pendingRequestCode
 * and pendingResultCode through onLoginStateChanged.
 */
package com.obletec.bplusc.layout;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.ResponseData;

final class WLanLoginHandler extends Handler{
    final WLanLogin login;
    
    WLanLoginHandler(WLanLogin login){
        super();
        this.login = login;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 29) {
            String retcode = String.valueOf(msg.arg1);
            ResponseData payload = (ResponseData) msg.obj;
            WLanLogin.handleRegisterResponse(this.login, retcode, payload);
        } else {
            WLanLogin.onLoginStateChanged(this.login,
                this.login.pendingRequestCode, this.login.pendingResultCode);
            // Both pending codes are reset to -100 only after being reported.
            this.login.pendingRequestCode = -100;
            this.login.pendingResultCode = -100;
        }
    }
}
