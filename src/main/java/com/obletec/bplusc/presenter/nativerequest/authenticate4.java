/*
 * Builds the sign-in query from bundle values and lays an optional header map from the same bundle
 * over the client's standard headers. setRequestParams has to run first, because getRequestURL and
 * addCustomHeaders only read the fields it fills.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * authenticate4: the sign-in; counter goes with simsi and stoken only. The "hesders" map goes out
 * as request headers.
 */
public class authenticate4 extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String clientHash;
	public boolean cataloglist;
	public boolean systembookmark;
	public String catalogTimestamp;
	public boolean includeResponse;
	public String homeChannelID;
	public String password;
	public int counter;
	public String simsi;
	public String stoken;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		clientHash = params.getString("clientHash");
		// Missing boolean keys read as false, so cataloglist, systembookmark and includeResponse
		// are always sent, as "true" or "false".
		cataloglist = params.getBoolean("cataloglist");
		systembookmark = params.getBoolean("systembookmark");
		catalogTimestamp = params.getString("catalogTimestamp");
		includeResponse = params.getBoolean("includeResponse");
		homeChannelID = params.getString("homeChannelID");
		password = params.getString("password");
		counter = params.getInt("counter");
		simsi = params.getString("simsi");
		stoken = params.getString("stoken");
		mHeaders = (Map) params.getSerializable("hesders");
	}

	@Override
	public String getRequestURL() {
		// counter is sent only when simsi is non-null, so counter 3 with simsi null adds no
		// counter pair. stoken is sent by itself whenever it is non-null.
		return query("clientHash", clientHash,
				"cataloglist", cataloglist,
				"systembookmark", systembookmark,
				"catalogTimestamp", catalogTimestamp,
				"includeResponse", includeResponse,
				"homeChannelID", homeChannelID,
				"password", password,
				"counter", simsi == null ? null : counter,
				"simsi", simsi,
				"stoken", stoken);
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
