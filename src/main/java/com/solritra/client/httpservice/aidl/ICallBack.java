/*
 * Callback interface that delivers a string result together with a Bundle of extras.
 */
package com.solritra.client.httpservice.aidl;

import android.os.Bundle;

public interface ICallBack {
	public void onComplete(String data, Bundle extras);
}
