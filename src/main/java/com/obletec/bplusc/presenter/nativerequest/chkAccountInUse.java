/*
 * Puts one URL-encoded account name into the chkAccountInUse query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * chkAccountInUse: whether an account name is taken.
 */
public class chkAccountInUse extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String accountName;

	@Override
	public void setRequestParams(Bundle params) {
		accountName = params.getString("accountName");
	}

	@Override
	public String getRequestURL() {
		// Without an accountName the query is the empty string.
		return query("accountName", accountName);
	}
}
