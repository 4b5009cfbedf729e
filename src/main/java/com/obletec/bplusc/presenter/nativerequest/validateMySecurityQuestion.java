/*
 * Keeps the bundle's answer from setRequestParams and passes it to the inherited query helper in
 * getRequestURL.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * validateMySecurityQuestion: checks a security answer.
 */
public class validateMySecurityQuestion extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String answer;

	@Override
	public void setRequestParams(Bundle params) {
		// Null when the bundle has no answer key.
		answer = params.getString("answer");
	}

	@Override
	public String getRequestURL() {
		return query("answer", answer);
	}
}
