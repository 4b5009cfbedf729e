/*
 * Sends checkUpdate with no query. setRequestParams ignores its bundle, so that bundle may be
 * null.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * checkUpdate: no parameters.
 */
public class checkUpdate extends NativeRequest {

	private static final long serialVersionUID = 1L;

	@Override
	public void setRequestParams(Bundle params) {
	}

	@Override
	public String getRequestURL() {
		return "";
	}
}
