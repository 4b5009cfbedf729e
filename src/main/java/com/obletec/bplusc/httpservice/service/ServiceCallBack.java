/*
 * Completion callback given to dispatched requests: it builds a parcel from the last submitted
 * request's cached XML plus the bundle, and sends it with the text to the stored remote callback;
 * binder errors are printed.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.solritra.client.httpservice.aidl.ICallBack;

final class ServiceCallBack implements ICallBack {
    final RemoteServiceImpl service;

    ServiceCallBack(RemoteServiceImpl service) {
        super();
        this.service = service;
    }

    @Override
    public final void onComplete(String text, Bundle bundle) {
        try {
            service.remoteCallBack.onResponse(service.buildParcel(bundle), text);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

}
