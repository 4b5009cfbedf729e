package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * modifyUserInfo: no parameters (no caller sends any).
 */
public class modifyUserInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;

	@Override
	public void setRequestParams(Bundle params) {
	}

	@Override
	public String getRequestURL() {
		return "";
	}
}
