/*
 * Hosts the process-wide service. onCreate sets up app info, logging, preferences, network
 * monitoring and login state in that order, and onBind returns a binder chosen by the intent
 * action. Destroying the service ends the whole process.
 */
package com.obletec.bplusc.httpservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.AbsPresenter;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.httpservice.aidl.NativeService;
import com.solritra.client.httpservice.aidl.RemoteService;

public class MainService extends Service
{

    @Override
    public IBinder onBind(Intent intent)
    {
        IBinder result = null;
        Logger.info("MainService", "MainService onBind: " + intent.getAction());
        // The action must equal the full class name of NativeService or RemoteService; any other
        // action returns null, so the bind gets no binder. The remote binder first has
        // AbsPresenter bind the native service.
        if (NativeService.class.getName().equals(intent.getAction()))
        {
            result = new ServiceBinder(this, (byte) 0);
        }
        else if (RemoteService.class.getName().equals(intent.getAction()))
        {
            AbsPresenter.bindNativeService(MainService.this.getApplicationContext());
            result = new RemoteServiceImpl(this, (byte) 0);
        }
        return result;
    }

    @Override
    public void onCreate()
    {
        AppInfo.initialize(this);
        Logger.info("MainService", "MainService onCreate");
        Logger.logHeap(this.getClass(), "Enter");
        ReaderPreferences.initPreferences(this);
        NetworkMonitor.initialize(this);
        LoginModel.init(getApplicationContext());
    }

    @Override
    public void onDestroy()
    {
        NetworkMonitor.destroy();
        Logger.info("MainService", "MainService onDestroy");
        // SIGNAL_QUIT is sent before SIGNAL_KILL, and the kill ends this process, so no static
        // state survives into a later start.
        Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
        Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
        Logger.logHeap(this.getClass(), "after ondestroy");
    }

}
