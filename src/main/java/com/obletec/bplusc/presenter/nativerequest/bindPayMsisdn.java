/*
 * Builds the bindPayMsisdn request from a payment number, a verify code and an optional header
 * map, all read from one bundle.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * bindPayMsisdn: binds a payment number. The "hesders" map goes out as request headers.
 */
public class bindPayMsisdn extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String payMsisdn;
	public String verifyCode;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		payMsisdn = params.getString("payMsisdn");
		verifyCode = params.getString("verifyCode");
		// This stays null when the bundle has no "hesders" entry, and addCustomHeaders then adds
		// nothing beyond the client's standard headers.
		mHeaders = (Map) params.getSerializable("hesders");
	}

	@Override
	public String getRequestURL() {
		return query("payMsisdn", payMsisdn, "verifyCode", verifyCode);
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
