/*
 * Builds the subscribeContent purchase query from bundle values and lays an optional header map
 * over the client's standard headers through addCustomHeaders. setRequestParams has to run first,
 * because getRequestURL and addCustomHeaders only read the fields it fills.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import java.util.Map;

/**
 * subscribeContent: buys a content; counter goes with simsi and stoken only. The "hesders" map
 * goes out as request headers.
 */
public class subscribeContent extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String productId;
	public String contentId;
	public String chapterId;
	public String fascicleId;
	public String catalogId;
	public int count;
	public int counter;
	public String simsi;
	public String stoken;
	public String verifyCode;
	public Map mHeaders;

	@Override
	public void setRequestParams(Bundle params) {
		productId = params.getString("productId");
		contentId = params.getString("contentId");
		chapterId = params.getString("chapterId");
		fascicleId = params.getString("fascicleId");
		catalogId = params.getString("catalogId");
		// getInt yields 0 for a missing key, so count is then sent as 0. counter is also 0 in that
		// case but is held back unless simsi is set.
		count = params.getInt("count");
		counter = params.getInt("counter");
		simsi = params.getString("simsi");
		stoken = params.getString("stoken");
		verifyCode = params.getString("verifyCode");
		mHeaders = (Map) params.getSerializable("hesders");
	}

	@Override
	public String getRequestURL() {
		// With only contentId c1 and count 1 set, the query is "?contentId=c1&count=1". Adding
		// simsi s appends "&counter=0&simsi=s" after count.
		return query("productId", productId,
				"contentId", contentId,
				"chapterId", chapterId,
				"fascicleId", fascicleId,
				"catalogId", catalogId,
				"count", count,
				"counter", simsi == null ? null : counter,
				"simsi", simsi,
				"stoken", stoken,
				"verifyCode", verifyCode);
	}

	@Override
	protected void addCustomHeaders(Map headers) {
		if (mHeaders != null) {
			headers.putAll(mHeaders);
		}
	}
}
