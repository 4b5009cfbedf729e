/*
 * Binder interface for reporting login outcomes: a status with an action type, and a full login
 * result with user id, cookie and result text.
 */
package com.solritra.client.httpservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteLoginCallBack extends IInterface {
	
	void onLoginStatus(boolean isLogined, int actionType)
			throws RemoteException;
	
	void onLogin(String userId, String cookie, boolean isLogined, String loginResult)
			throws RemoteException;
}
