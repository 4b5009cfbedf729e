package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * getPersonalLinkList: no parameters (the caller sends no bundle).
 */
public class getPersonalLinkList extends NativeRequest {

	private static final long serialVersionUID = 1L;

	@Override
	public void setRequestParams(Bundle params) {
	}

	@Override
	public String getRequestURL() {
		return "";
	}
}
