/*
 * Sends a verification type and an account name as the getVerifications query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * getVerifications: a registration verification code.
 */
public class getVerifications extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String type;
	public String accountName;

	@Override
	public void setRequestParams(Bundle params) {
		type = params.getString("type");
		accountName = params.getString("accountName");
	}

	@Override
	public String getRequestURL() {
		// Both are read as bundle strings, so a missing key drops its pair, and with both missing
		// the query is empty.
		return query("type", type, "accountName", accountName);
	}
}
