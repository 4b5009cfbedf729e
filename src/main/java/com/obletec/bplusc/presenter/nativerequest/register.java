package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * register: a registration; the account name is in the headers. The "hesders" map goes out as
 * request headers.
 */
public class register extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public boolean includeResponse;
	public String password;
	public String verifyCode;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		includeResponse = params.getBoolean("includeResponse");
		password = params.getString("password");
		verifyCode = params.getString("verifyCode");
		mHeaders = (Map) params.getSerializable("hesders");
	}

	@Override
	public String getRequestURL() {
		return query("includeResponse", includeResponse,
				"password", password,
				"verifyCode", verifyCode);
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
