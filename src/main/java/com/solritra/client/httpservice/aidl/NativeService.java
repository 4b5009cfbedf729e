/*
 * Takes a NativeRequest together with an ICallBack that an implementation can answer.
 */
package com.solritra.client.httpservice.aidl;

import com.obletec.bplusc.presenter.nativerequest.NativeRequest;

public interface NativeService {
	public void execute(NativeRequest nativeRequest, ICallBack client);
}
