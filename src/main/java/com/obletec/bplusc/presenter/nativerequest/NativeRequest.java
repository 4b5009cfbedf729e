package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.ErrorMessages;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One server request. The class name is the interface name; getRequestURL gives the query part
 * ("?a=1&b=2") that the dispatcher appends to the base URL and that name. A plain request is a GET
 * with no body, run by the dispatcher itself.
 */
public abstract class NativeRequest implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private int mReq_Id;

	public abstract void setRequestParams(Bundle params);

	public abstract String getRequestURL();

	public final void setmReq_Id(int id) {
		mReq_Id = id;
	}

	public final int getmReq_Id() {
		return mReq_Id;
	}

	public DownloadType getRequestMsgType() {
		return DownloadType.GENERALIZATION_HTTP;
	}

	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_GET;
	}

	public String getPostEntity() {
		return null;
	}

	public String getXMLParam() {
		return null;
	}

	/**
	 * Suffix of the reply's cache file name, for requests whose replies must not overwrite each
	 * other.
	 */
	public String getCustomSuffix() {
		return null;
	}

	protected void addCustomHeaders(Map headers) {
	}

	/**
	 * The client's own headers (version, user agent, session token), then the request's own ones,
	 * which win on a clash.
	 */
	public final Map getRequestHeaders() {
		Map headers = new HashMap();
		headers.put("User-Agent", ErrorMessages.getUserAgent());
		headers.put("Version", ErrorMessages.getVersion());
		headers.putAll(ErrorMessages.getAuthHeaders());
		addCustomHeaders(headers);
		return headers;
	}
}
