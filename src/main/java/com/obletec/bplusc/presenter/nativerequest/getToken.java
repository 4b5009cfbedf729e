/*
 * Sends a random value and simsi as the getToken query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * getToken: the SMS sign-in token.
 */
public class getToken extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String random;
	public String simsi;

	@Override
	public void setRequestParams(Bundle params) {
		random = params.getString("random");
		simsi = params.getString("simsi");
	}

	@Override
	public String getRequestURL() {
		// No counter is tied to simsi here, and each pair appears only when its value is non-null.
		return query("random", random, "simsi", simsi);
	}
}
