/*
 * Receives the result of the remote auto-login started by ResidentServiceConnection. On success it
 * may post an upgrade notification chosen by resKey, then asks the connection for recommendations.
 * A failed login does nothing further, and onLogin is left empty.
 */
package com.obletec.bplusc.memoryresident;

import android.os.RemoteException;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.httpservice.aidl.IRemoteLoginCallBack$Stub;

final class ResidentLoginCallBack extends IRemoteLoginCallBack$Stub {

    ResidentLoginCallBack(ResidentServiceConnection _ref) {
        this.owner = _ref;
    }

    @Override
    public final void onLogin(String loginRes, String result, boolean bAutoLogin, String resultText) {
    }

    @Override
    public final void onLoginStatus(boolean status, int resKey)
            throws RemoteException {
        Logger.info(owner.tag, "autoLogin callback = " + status);
        if (status) {
            // resKey 1 posts nothing. resKey 2 posts upgrade type 1. resKey 3 posts type 2 only
            // when the stored update counter is above 3; for example, a counter of "4" posts and
            // "3" doesn't.
            if(resKey != 1) {
                if (owner.notifier == null) {
                    owner.notifier = new ResidentNotifier(owner.context);
                }
                if(resKey == 2) {
                    owner.notifier.notifyUpgrade(1);
                } else if(resKey == 3 && Integer.parseInt(ReaderPreferences.getUpdateCounter()) > 3) {
                    owner.notifier.notifyUpgrade(2);
                }
            }
            owner.requestRecommend();
        }
    }

    final ResidentServiceConnection owner;

}
