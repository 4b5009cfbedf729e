/*
 * Reacts to network-state changes by re-running the auto login when a connection exists and its
 * type matches the owner's login type: type 1 pairs with WIFI and type 2 with MOBILE_WAP.
 * Afterwards it records the current network type on the owner, unless the type is UNKNOWN.
 */
package com.obletec.bplusc.login;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.util.Logger;

final class NetworkChangeHandler extends Handler
{
  final LoginModel owner;

  NetworkChangeHandler(LoginModel loginModel) {
    super();
    this.owner = loginModel;
  }

  @Override
  public final void handleMessage(Message message) {
    Logger.error("mNetworkChangeReLoginHandler", "Netstate change");
    NetworkType networkType = NetworkMonitor.getNetworkType();
    if (NetworkMonitor.isNetworkConnected()) {
    	// Both branches do the same thing and differ only in which login type and network type
    	// pair triggers them. autoLogin receives no callback handler.
    	if (( this.owner.loginType == 1 ) && ( networkType == NetworkType.WIFI )) {
    	      Logger.info("mNetworkChangeReLoginHandler", "Netstate call login");
    	      this.owner.getCurrentLoginType();
                LoginModel loginModel = this.owner;
                loginModel.autoLogin((Handler)null);
    	    }
    	    else if (( this.owner.loginType == 2 ) && ( networkType == NetworkType.MOBILE_WAP )){
    	      this.owner.getCurrentLoginType();
	            LoginModel loginModel = this.owner;
	            loginModel.autoLogin((Handler)null);
    	    }
    }
    // The field is updated only after any autoLogin call returns, and an UNKNOWN reading keeps the
    // last known type.
    if (networkType != NetworkType.UNKNOWN) {
      this.owner.networkType = networkType;
    }
  }
}
