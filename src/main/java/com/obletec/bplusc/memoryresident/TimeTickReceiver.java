/*
 * Minute-tick receiver registered by ReaderResidentMemoryService. When the local hour and minute
 * match the service's static reminder time and the always-resident setting is on, it binds
 * MainService with a new ResidentServiceConnection. That connection handles the login and
 * recommendation fetch. The receiver then unbinds the connection from the previous reminder, so at
 * most one connection stays bound between ticks.
 */
package com.obletec.bplusc.memoryresident;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.httpservice.service.MainService;
import com.obletec.bplusc.preferences.ReaderPreferences;

import java.util.Date;

final class TimeTickReceiver extends BroadcastReceiver {
    
	
	TimeTickReceiver(ReaderResidentMemoryService _ref) {
	    this.service = _ref;
    }

	
	@Override
    public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
		    //当前系统时间，用来和设定时间进行比较
			Date date = new Date();
			if (date.getHours() == ReaderResidentMemoryService.hour && date.getMinutes() == ReaderResidentMemoryService.minute) {
			    ReaderPreferences.initPreferences(context);
				if (ReaderPreferences.isMemoryAlwaysSetting()) {
					//绑定远程服务，连接后自动登录
					ResidentServiceConnection serviceConnection = new ResidentServiceConnection(service);
					// setClass targets MainService explicitly; the action string is carried along
					// with it.
					Intent intentService = new Intent("com.solritra.client.httpservice.aidl.RemoteService").setClass(service, MainService.class);
					service.bindService(intentService, serviceConnection, Context.BIND_AUTO_CREATE);
					// The new binding is made before the old one is released, so the auto-created
					// service keeps at least one binding and isn't torn down in between.
					if (lastConnection != null) {
						try {
							service.unbindService(lastConnection);
						} catch (IllegalArgumentException e) {
							// 之前的连接已经解除绑定
						}
					}
					lastConnection = serviceConnection;
				}
			}
		}
	}
	
	final ReaderResidentMemoryService service;

	private ResidentServiceConnection lastConnection;
}
