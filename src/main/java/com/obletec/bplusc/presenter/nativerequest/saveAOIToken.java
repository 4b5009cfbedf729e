package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * saveAOIToken: no parameters (no caller sends any).
 */
public class saveAOIToken extends NativeRequest {

	private static final long serialVersionUID = 1L;

	@Override
	public void setRequestParams(Bundle params) {
	}

	@Override
	public String getRequestURL() {
		return "";
	}
}
