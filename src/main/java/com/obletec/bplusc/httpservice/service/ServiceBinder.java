/*
 * Binder that serves the NativeService interface by handing each request and its callback to the
 * shared HttpDispatchQueue. The package-visible constructor ignores its byte argument and
 * delegates to the private one.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Binder;

import com.obletec.bplusc.httpservice.download.HttpDispatchQueue;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.solritra.client.httpservice.aidl.ICallBack;
import com.solritra.client.httpservice.aidl.NativeService;

final class ServiceBinder extends Binder implements NativeService {
    final MainService service;
    
    private ServiceBinder(MainService service) {
        this.service = service;
    }

    ServiceBinder(MainService service, byte marker) {
        this(service);
    }
    
    @Override
    public final void execute(NativeRequest nativeRequest, ICallBack callBack) {
        HttpDispatchQueue.getInstance().dispatch(nativeRequest, callBack);
    }
}
