package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * getDescriptions: the server texts for the given keys, one keys pair per key. The "hesders" map
 * goes out as request headers.
 */
public class getDescriptions extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public List keys;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		keys = params.getStringArrayList("keys");
		mHeaders = (Map) params.getSerializable("hesders");
	}

	@Override
	public String getRequestURL() {
		return query("keys", keys);
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
