package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * getMySecurityQuestion: the security question of the account in the headers (some callers send no
 * bundle). The "hesders" map goes out as request headers.
 */
public class getMySecurityQuestion extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		if (params != null) {
			mHeaders = (Map) params.getSerializable("hesders");
		}
	}

	@Override
	public String getRequestURL() {
		return "";
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
