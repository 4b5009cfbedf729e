/*
 * Server-side Binder dispatcher for RemoteService. onTransact checks the interface token and
 * unpacks the arguments by transaction code. It then calls the subclass's submitRequest,
 * isConnected, invokeRequest or login and writes any result after an empty exception header.
 * asInterface returns the local implementation when the Binder is in-process, and otherwise wraps
 * it in RemoteServiceProxy. Codes 1 to 4 must stay in step with RemoteServiceProxy.
 */
package com.solritra.client.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteService$Stub extends Binder implements RemoteService {
	public RemoteService$Stub() {
		this.attachInterface(this,
				"com.solritra.client.httpservice.aidl.RemoteService");
	}

	public static RemoteService asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.solritra.client.httpservice.aidl.RemoteService");
		if ((iin != null) && (iin instanceof RemoteService)) {
			return (RemoteService) iin;
		}
		return new RemoteServiceProxy(obj);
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
			reply.writeString("com.solritra.client.httpservice.aidl.RemoteService");
			return true;
		}
		// submitRequest
		case 1: {
			data.enforceInterface("com.solritra.client.httpservice.aidl.RemoteService");
			RemoteRequest remoteRequest;
			// A nonzero flag means a RemoteRequest body follows; zero means the client passed
			// null.
			if (data.readInt() != 0) {
				remoteRequest = (RemoteRequest) RemoteRequest.CREATOR.createFromParcel(data);
			} else {
				remoteRequest = null;
			}
			// The callback arrives as a Binder and becomes a local IRemoteCallBack or a proxy; a
			// null Binder yields a null callback.
			IRemoteCallBack isc = IRemoteCallBack$Stub.asInterface(data
					.readStrongBinder());
			this.submitRequest(remoteRequest, isc);
			// no return value.
			reply.writeNoException();
			return true;
		}
		// isConnected
		case 2: {
			data.enforceInterface("com.solritra.client.httpservice.aidl.RemoteService");
			boolean _result = this.isConnected();
			reply.writeNoException();
			// The boolean is sent as 1 or 0; the proxy reads any nonzero value as true.
			reply.writeInt(_result ? 1 : 0);
			return true;
		}
		// login
		case 4:
			data.enforceInterface("com.solritra.client.httpservice.aidl.RemoteService");
			// Same Binder-to-interface conversion as for submitRequest, here for the login
			// callback.
			IRemoteLoginCallBack irlcb = IRemoteLoginCallBack$Stub.asInterface(data
					.readStrongBinder());
			boolean _login = this.login(irlcb);
			reply.writeNoException();
			reply.writeInt(_login ? 1 : 0);
			return true;			
		// invokeRequest
		case 3: {
			data.enforceInterface("com.solritra.client.httpservice.aidl.RemoteService");
			// The arguments are two strings, in the order the proxy writes moduleId and
			// requestParcel.
			String request = data.readString();
			String extras = data.readString();
			String _result = this.invokeRequest(request, extras);
			reply.writeNoException();
			// The string result follows the exception header and is written as null if
			// invokeRequest returns null.
			reply.writeString(_result);
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
}
