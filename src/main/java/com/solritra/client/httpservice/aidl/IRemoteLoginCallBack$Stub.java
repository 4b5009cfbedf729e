/*
 * Receives IRemoteLoginCallBack calls on the Binder side and sends code 1 to onLoginStatus and
 * code 2 to onLogin, both implemented by a subclass. asInterface returns the local object within
 * the same process and otherwise a RemoteLoginCallBackProxy. The reads here mirror that proxy's
 * writes field for field.
 */
package com.solritra.client.httpservice.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IRemoteLoginCallBack$Stub extends Binder implements
		IRemoteLoginCallBack {
	public IRemoteLoginCallBack$Stub() {
		this.attachInterface(this,
				"com.solritra.client.httpservice.aidl.IRemoteLoginCallBack");
	}

	public static IRemoteLoginCallBack asInterface(IBinder obj) {
		if (obj == null) {
			return null;
		}
		IInterface iin = obj.queryLocalInterface("com.solritra.client.httpservice.aidl.IRemoteLoginCallBack");
		if (iin != null && iin instanceof IRemoteLoginCallBack) {
			return (IRemoteLoginCallBack) iin;
		}
		return new RemoteLoginCallBackProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
			case INTERFACE_TRANSACTION: {	
				reply.writeString("com.solritra.client.httpservice.aidl.IRemoteLoginCallBack");
				return true;
			}
			
			// onLoginStatus
			case 1: {
				data.enforceInterface("com.solritra.client.httpservice.aidl.IRemoteLoginCallBack");
				// Booleans travel as ints: any nonzero value reads as true, matching the proxy's
				// 1/0 encoding.
				boolean isLogined = (0 != data.readInt());
				int actionType = data.readInt();
				this.onLoginStatus(isLogined, actionType);
				// An empty success header lets the proxy's readException return normally.
				reply.writeNoException();
				
				return true;
			}
			
			// onLogin
			case 2: {
				data.enforceInterface("com.solritra.client.httpservice.aidl.IRemoteLoginCallBack");
				// The read order must match RemoteLoginCallBackProxy.onLogin: userId, cookie, the
				// login flag, then loginResult. Reordering either side shifts every field after
				// the change.
				String userId = data.readString();
				String cookie = data.readString();
				boolean isLogined = (0 != data.readInt());
				String loginResult = data.readString();
				this.onLogin(userId, cookie, isLogined, loginResult);
				reply.writeNoException();
				
				return true;
			}			
		}

		return super.onTransact(code, data, reply, flags);
	}

}
