package com.solritra.client.httpservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Communicate with remote service.
 */
public interface RemoteService extends IInterface {
	/**
	 * Whether the remote service is connected.
	 * 
	 * @return
	 * @throws RemoteException
	 */
	boolean isConnected() throws RemoteException;

	/**
	 * Submit request.
	 * 
	 * @param remoteRequest
	 * @param callback
	 * @throws RemoteException
	 */
	void submitRequest(RemoteRequest remoteRequest, IRemoteCallBack callback)
			throws RemoteException;

	/**
	 * Invoke request.
	 * 
	 * @param moduleId
	 * @param requestParcel
	 * @return
	 * @throws RemoteException
	 */
	String invokeRequest(String moduleId, String requestParcel)
			throws RemoteException;
	
	/**
	 * login is transaction code 4; submitRequest is 1, isConnected 2, invokeRequest 3, and the
	 * proxy uses the same numbers.
	 */
	boolean login(IRemoteLoginCallBack callback)  throws RemoteException;
}
