/*
 * Handler callback that takes the ICallBack from msg.obj and the NativeRequest from the message
 * data, runs the exchange through HttpClient2 only when the network is up, and passes the code and
 * a bundle to the callback. The bundle holds the interface name, the request and any tokenId or
 * description reply headers. send builds the URL, copies the reply body into a cache file and
 * disconnects in every case.
 */
package com.obletec.bplusc.httpservice.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.download.client.HttpClient2;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.presenter.nativerequest.NativeRequest;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.solritra.client.httpservice.aidl.ICallBack;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs one server request on the dispatch thread: base URL + interface name + query, the reply
 * written to the cache file the presenters read back, and the result code from the
 * "result-code" reply header (-1 when the server can't be reached, -2 with no network).
 */
final class DispatchCallback implements Handler.Callback {

	@Override
	public boolean handleMessage(Message msg) {
		ICallBack callBack = (ICallBack) msg.obj;
		NativeRequest request = (NativeRequest) msg.getData().getSerializable("reqInfo");
		String name = request.getClass().getSimpleName();
		Bundle bundle = new Bundle();
		bundle.putString("reqInterfaceName", name);
		bundle.putSerializable("reqInfo", request);
		// Stays "-2" when NetworkMonitor reports no connection, and then no request is made.
		String code = "-2";
		if (NetworkMonitor.isNetworkConnected()) {
			code = send(request, name, bundle);
		}
		if (callBack != null) {
			callBack.onComplete(code, bundle);
		}
		// Returning true marks the message as handled, so Handler's own handleMessage is not
		// called.
		return true;
	}

	private static String send(NativeRequest request, String name, Bundle bundle) {
		HttpClient2 client = new HttpClient2();
		try {
			// A post entity takes precedence over the XML parameter; either one makes the request
			// a POST, and otherwise the request's own type decides the method.
			String body = request.getPostEntity() != null ? request.getPostEntity() : request.getXMLParam();
			client.putAll(request.getRequestHeaders());
			client.put(null, body);
			HttpMethod method = body != null ? HttpMethod.HTTP_POST : request.getRequestType();
			client.store(ErrorMessages.getBaseUrl() + name + request.getRequestURL(), method);
			String code = client.get("result-code");
			// A reply without a result-code header counts as a failed call, even when its status
			// is 2xx.
			if (code == null) {
				return "-1";
			}
			// For example, interface BookListReq with custom suffix 2 is saved as
			// BookListReq_2.xml in the cache dir; an empty suffix leaves out the underscore.
			String cacheName = StorageUtil.getCacheDir() + name
					+ (StringUtils.isEmpty(request.getCustomSuffix()) ? "" : "_" + request.getCustomSuffix()) + ".xml";
			InputStream in = client.openStream();
			try {
				OutputStream out = new FileOutputStream(cacheName);
				try {
					byte[] buffer = new byte[4096];
					for (int count; (count = in.read(buffer)) != -1;) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			if (client.get("tokenId") != null) {
				bundle.putString("tokenId", client.get("tokenId"));
			}
			if (client.get("description") != null) {
				bundle.putString("description", client.get("description"));
			}
			return code;
		} catch (Exception e) {
			Logger.error("DispatchCallback", name + " failed: " + e);
			return "-1";
		} finally {
			client.disconnect();
		}
	}
}
