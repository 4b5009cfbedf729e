/*
 * Binder interface through which a response is delivered to its holder, made of a BlockParcel and
 * a string of extras.
 */
package com.solritra.client.httpservice.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteCallBack extends IInterface {
	/**
	 * 
	 * @param blockParcel
	 * @param extras
	 * @throws RemoteException
	 */
	void onResponse(BlockParcel blockParcel, String extras)
			throws RemoteException;
}
