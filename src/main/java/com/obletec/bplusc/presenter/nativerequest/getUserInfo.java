package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * getUserInfo: the info of the account in the headers. The "hesders" map goes out as request
 * headers.
 */
public class getUserInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		mHeaders = (Map) params.getSerializable("hesders");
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
