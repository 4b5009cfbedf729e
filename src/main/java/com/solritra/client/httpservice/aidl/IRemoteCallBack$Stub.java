/*
 * Receives IRemoteCallBack calls on the Binder side and passes them to the subclass's onResponse.
 * asInterface returns the local object when the IBinder is in this process, and otherwise wraps it
 * in RemoteCallBackProxy. onTransact unpacks each incoming call by its transaction code.
 */
package com.solritra.client.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemoteCallBack$Stub extends Binder implements
		IRemoteCallBack {
	public IRemoteCallBack$Stub() {
		// Registering the descriptor lets queryLocalInterface find this object, so asInterface
		// skips the proxy within one process.
		this.attachInterface(this,
				"com.solritra.client.httpservice.aidl.IRemoteCallBack");
	}

	public static IRemoteCallBack asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.solritra.client.httpservice.aidl.IRemoteCallBack");
		if (iin != null && iin instanceof IRemoteCallBack) {
			return (IRemoteCallBack) iin;
		}
		return new RemoteCallBackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)

	throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION: {
			reply.writeString("com.solritra.client.httpservice.aidl.IRemoteCallBack");
			return true;
		}

		// onResponse
		case 1: {
			data.enforceInterface("com.solritra.client.httpservice.aidl.IRemoteCallBack");
			BlockParcel blockParcel;
			// A leading nonzero int marks a BlockParcel that follows; zero means the caller passed
			// null.
			if (data.readInt() != 0) {
				blockParcel = (BlockParcel) BlockParcel.CREATOR.createFromParcel(data);
			} else {
				blockParcel = null;
			}
			// The second argument arrives as a plain string after the parcel payload.
			String extras = data.readString();
			this.onResponse(blockParcel, extras);
			// no return value.
			reply.writeNoException();
			return true;
		}
		}
		// Codes not handled here go to Binder's default handling.
		return super.onTransact(code, data, reply, flags);
	}
}
