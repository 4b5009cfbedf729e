package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * markContent: a user's mark for a content. The "hesders" map goes out as request headers.
 */
public class markContent extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentId;
	public int mark;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		contentId = params.getString("contentId");
		mark = params.getInt("mark");
		mHeaders = (Map) params.getSerializable("hesders");
	}

	@Override
	public String getRequestURL() {
		return query("contentId", contentId, "mark", mark);
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
