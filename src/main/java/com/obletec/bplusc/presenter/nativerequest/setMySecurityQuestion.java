package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * setMySecurityQuestion: sets the security question; the callers URL-encode both values
 * themselves, so they go in as they are. The "hesders" map goes out as request headers.
 */
public class setMySecurityQuestion extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String question;
	public String answer;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		question = params.getString("question");
		answer = params.getString("answer");
		mHeaders = (Map) params.getSerializable("hesders");
	}

	@Override
	public String getRequestURL() {
		return "?question=" + question + "&answer=" + answer;
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
