/*
 * Client side of RemoteService. Each method writes the interface token and its arguments into a
 * fresh Parcel and sends it over the held IBinder with the matching transaction code. It then
 * rethrows any remote exception through readException before reading a result. The request and
 * reply Parcels are recycled in finally, so they go back to the pool even when transact or
 * readException throws. The codes are 1 for submitRequest, 2 for isConnected, 3 for invokeRequest
 * and 4 for login, matching RemoteService$Stub.onTransact.
 */
package com.solritra.client.httpservice.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemoteServiceProxy implements RemoteService {
	private IBinder remote;

	RemoteServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final void submitRequest(RemoteRequest remoteRequest,
			IRemoteCallBack callback) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.solritra.client.httpservice.aidl.RemoteService");
			// A 1/0 presence flag comes before the body, so the stub can tell a null request from
			// a present one.
			if (remoteRequest != null) {
				_data.writeInt(1);
				remoteRequest.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			// Only the callback's Binder is written here; the stub rebuilds an IRemoteCallBack
			// from it. A null callback is sent as a null Binder.
			_data.writeStrongBinder((callback != null) ? callback.asBinder()
					: null);
			this.remote.transact(1,
					_data, _reply, 0);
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
	public final String invokeRequest(String moduleId, String requestParcel)
			throws RemoteException {
		String _result = null;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.solritra.client.httpservice.aidl.RemoteService");
			_data.writeString(moduleId);
			_data.writeString(requestParcel);

			this.remote.transact(3,
					_data, _reply, 0);
			// readException must come before readString: it consumes the header written by
			// writeNoException and throws if the remote side reported an error.
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final boolean isConnected() throws RemoteException {
		boolean _result = false;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.solritra.client.httpservice.aidl.RemoteService");
			this.remote.transact(2,
					_data, _reply, 0);
			_reply.readException();
			// Any nonzero int from the stub counts as true; the stub writes 1 or 0.
			_result = 0 != _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public final boolean login(IRemoteLoginCallBack callback)
			throws RemoteException {
		boolean _result = false;
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.solritra.client.httpservice.aidl.RemoteService");
			// Passes the login callback's Binder so the service side can reach it through
			// IRemoteLoginCallBack$Stub.asInterface.
			_data.writeStrongBinder((callback != null) ? callback.asBinder()
					: null);
			this.remote.transact(4,
					_data, _reply, 0);
			_reply.readException();
			_result = 0 != _reply.readInt();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}
}
