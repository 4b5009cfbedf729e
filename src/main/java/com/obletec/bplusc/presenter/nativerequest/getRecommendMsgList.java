/*
 * Reads a timestamp and a recommendation type from a bundle and sends them, each URL-encoded, as
 * the getRecommendMsgList query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * getRecommendMsgList: the recommendation messages (sent through RemoteService by the resident
 * service).
 */
public class getRecommendMsgList extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String timestamp;
	public String recommendType;

	@Override
	public void setRequestParams(Bundle params) {
		timestamp = params.getString("timestamp");
		recommendType = params.getString("recommendType");
	}

	@Override
	public String getRequestURL() {
		// The pairs keep this order, and each missing value is left out.
		return query("timestamp", timestamp, "recommendType", recommendType);
	}
}
