/*
 * Marshals each onResponse into a parcel, sends it through the remote binder as transaction 1,
 * then waits for the reply and rethrows any exception the other side wrote into it.
 */
package com.solritra.client.httpservice.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy sending IRemoteCallBack calls over a binder; code 1 must match the stub.
 */
final class RemoteCallBackProxy implements IRemoteCallBack {
	private IBinder remote;

	RemoteCallBackProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final void onResponse(BlockParcel blockParcel, String extras) throws RemoteException {
		Parcel _data = Parcel.obtain();
		Parcel _reply = Parcel.obtain();
		try {
			_data.writeInterfaceToken("com.solritra.client.httpservice.aidl.IRemoteCallBack");
			if (blockParcel != null) {
				// A 1 or 0 flag tells the reading side whether a BlockParcel follows; this write
				// order must match the order the stub reads.
				_data.writeInt(1);
				blockParcel.writeToParcel(_data, 0);
			} else {
				_data.writeInt(0);
			}
			_data.writeString(extras);
			this.remote.transact(1, _data, _reply, 0);
			_reply.readException();
		} finally {
			// Both parcels are recycled even when transact or readException throws.
			_reply.recycle();
			_data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}
}
