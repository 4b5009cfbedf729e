/*
 * Sends one URL-encoded token as the saveAOIToken query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * saveAOIToken: saves the push token.
 */
public class saveAOIToken extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String token;

	@Override
	public void setRequestParams(Bundle params) {
		token = params.getString("token");
	}

	@Override
	public String getRequestURL() {
		// Without a token the query is empty.
		return query("token", token);
	}
}
