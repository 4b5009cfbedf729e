package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * bindWeibo: the bind page of the given weibo platforms.
 */
public class bindWeibo extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String type;

	@Override
	public void setRequestParams(Bundle params) {
		type = params.getString("type");
	}

	@Override
	public String getRequestURL() {
		return query("type", type);
	}
}
