/*
 * Forwards auto-login results to the login callback that RemoteServiceImpl.login stored, turning
 * each message code into a success flag and a status; binder errors are printed, and every message
 * still reaches the base handler.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

final class LoginHandler extends Handler {
    final RemoteServiceImpl service;


    @Override
    public void handleMessage(Message msg) {
        try {
            // Codes 1 to 3 report success with the same code, 4 reports failure with 4, 5 and -2
            // both report failure as 5, and any other code sends nothing.
            switch (msg.what) {
                case 1:
                    service.loginCallBack.onLoginStatus(true, 1);
                    break;
                case 2:
                    service.loginCallBack.onLoginStatus(true, 2);
                    break;
                case 3:
                    service.loginCallBack.onLoginStatus(true, 3);
                    break;
                case 4:
                    service.loginCallBack.onLoginStatus(false, 4);
                    break;
                case 5:
                case -2:
                    service.loginCallBack.onLoginStatus(false, 5);
                    break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        super.handleMessage(msg);
    }


    LoginHandler(RemoteServiceImpl remoteServiceImpl) {
        super();
        this.service = remoteServiceImpl;
    }
}
