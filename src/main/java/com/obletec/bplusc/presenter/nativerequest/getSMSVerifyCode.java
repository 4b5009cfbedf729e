package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * getSMSVerifyCode: an SMS code for a payment number. The "hesders" map goes out as request
 * headers.
 */
public class getSMSVerifyCode extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String payMsisdn;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		payMsisdn = params.getString("payMsisdn");
		mHeaders = (Map) params.getSerializable("hesders");
	}

	@Override
	public String getRequestURL() {
		return query("payMsisdn", payMsisdn);
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
