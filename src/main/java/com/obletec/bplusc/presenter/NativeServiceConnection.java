/*
 * Manages the shared service binding for all presenters. On connect it stores the service and
 * replays every request queued while unbound. On disconnect it clears the reference, so new
 * requests queue again.
 */
package com.obletec.bplusc.presenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.httpservice.aidl.ICallBack;
import com.solritra.client.httpservice.aidl.NativeService;

/**
 * @description 原生服务连接类（主要负责与原生服务绑定的问题）
 */
final class NativeServiceConnection implements ServiceConnection {
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		Logger.debug("AbsPresenter", "onServiceConnected");
		AbsPresenter.nativeService = (NativeService) service;
		// Entries are paired by index, relying on sendRequestWithBundle appending request and
		// callback together; both lists are cleared only after every entry has been executed.
		for(int i=0;i<AbsPresenter.pendingRequests.size();i++) {
			NativeRequest request = (NativeRequest) AbsPresenter.pendingRequests.get(i);
			ICallBack callBack = (ICallBack) AbsPresenter.pendingCallBacks.get(i);
			AbsPresenter.nativeService.execute(request, callBack);
		}
		AbsPresenter.pendingRequests.clear();
		AbsPresenter.pendingCallBacks.clear();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		AbsPresenter.nativeService = null;
	}
}
