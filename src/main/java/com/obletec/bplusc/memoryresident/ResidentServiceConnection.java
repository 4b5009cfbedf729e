/*
 * ServiceConnection for the app's RemoteService. It does its work only when connected during the
 * exact stored reminder minute. Then it wraps the binder, creates a fresh RecommendMsgParser and
 * starts a remote login with ResidentLoginCallBack. On success that callback calls
 * requestRecommend, and the resulting RecommendCallBack reads parser, notifier and context back
 * from this object. The package-private fields are the state these callbacks share.
 */
package com.obletec.bplusc.memoryresident;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.httpservice.aidl.IRemoteLoginCallBack;
import com.solritra.client.httpservice.aidl.RemoteRequest;
import com.solritra.client.httpservice.aidl.RemoteService;
import com.solritra.client.httpservice.aidl.RemoteService$Stub;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ResidentServiceConnection implements ServiceConnection {

    public ResidentServiceConnection(Context context) {
        this.context = context;
    }

    /**
     * The timestamp has 17 digits, down to milliseconds. When remoteService is null, because of a
     * disconnect or a connection outside the minute, the request is silently not sent.
     */
    public final void requestRecommend() throws RemoteException {
        Bundle params = new Bundle();
        params.putString("timestamp", new SimpleDateFormat("yyyyMMddHHmmssSSS")
                .format(new Date()));
        params.putString("recommendType", "2");
        RemoteRequest request = new RemoteRequest("getRecommendMsgList", params);
        RecommendCallBack queryCallBack = new RecommendCallBack(this);
        if (remoteService != null) {
            remoteService.submitRequest(request, queryCallBack);
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The minute is checked again because binding completes asynchronously; a connection that
        // arrives after the minute has passed does nothing. Both checks use local time.
        if (ReaderResidentMemoryService.hour != 0 || ReaderResidentMemoryService.minute != 0) {
            Date date = new Date();
            if (date.getHours() == ReaderResidentMemoryService.hour && date.getMinutes() == ReaderResidentMemoryService.minute) {
                ReaderPreferences.initPreferences(context);
                remoteService = RemoteService$Stub.asInterface(service);
                parser = new RecommendMsgParser();
                Logger.info(tag, "autoLogin ");
                try {
                    remoteService.login(loginCallback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Nulling the interface makes a later requestRecommend skip the call instead of using a
        // dead binder.
        remoteService = null;
    }

    private RemoteService remoteService;

    IRemoteLoginCallBack loginCallback;

    RecommendMsgParser parser;

    ResidentNotifier notifier;

    Context context;

    String tag;
    {
        loginCallback = new ResidentLoginCallBack(this);
        tag = "ReaderMemoryServiceConnection";
    }
}
