/*
 * Client-side proxy for an IRemoteLoginCallBack in another process. Each method marshals its
 * arguments into a Parcel and sends them through the held IBinder under the code the stub expects.
 * Both methods release their request and reply Parcels in finally, even when transact throws. Each
 * rethrows any exception the remote side reported, through readException.
 */
package com.solritra.client.httpservice.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteLoginCallBackProxy implements IRemoteLoginCallBack {
	/**
	 * The remote object's Binder. asBinder returns it, so the proxy can itself be passed in
	 * another call.
	 */
	private IBinder remote;

	RemoteLoginCallBackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final void onLogin(String userId, String cookie,
			boolean isLogined, String loginResult) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.solritra.client.httpservice.aidl.IRemoteLoginCallBack");
			_data.writeString(userId);
			_data.writeString(cookie);
			// The stub reads any nonzero int as true.
			_data.writeInt(isLogined?1:0);
			_data.writeString(loginResult);
			// Code 2 selects onLogin in IRemoteLoginCallBack$Stub.onTransact; flags 0 makes this a
			// blocking two-way call.
			this.remote.transact(2, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void onLoginStatus(boolean isLogined, int actionType)
			throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.solritra.client.httpservice.aidl.IRemoteLoginCallBack");
			_data.writeInt(isLogined?1:0);
			_data.writeInt(actionType);
			// Code 1 selects onLoginStatus on the stub side.
			this.remote.transact(
					1, _data,
					_reply, 0);
			_reply.readException();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
	}
}
