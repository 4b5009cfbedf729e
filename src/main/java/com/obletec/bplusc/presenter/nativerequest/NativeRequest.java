package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.cache.HttpMethod;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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

	/**
	 * The query part from name/value pairs: query("a", "x y", "b", null) gives "?a=x+y". Values
	 * are URL-encoded, null values are left out, and a List gives one pair per element
	 * ("?keys=k1&keys=k2"). With every value null it is the empty string.
	 */
	protected static String query(Object... pairs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			Object value = pairs[i + 1];
			for (Object v : value instanceof List ? (List) value : Collections.singletonList(value)) {
				if (v != null) {
					sb.append(sb.length() == 0 ? '?' : '&').append(pairs[i]).append('=')
							.append(StringUtils.encode(String.valueOf(v)));
				}
			}
		}
		return sb.toString();
	}
}
