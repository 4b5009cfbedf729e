/*
 * Reports a click on a recommendation message by sending seven bundle strings as query pairs in a
 * fixed order.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * recommendMsgClick: a click on a recommendation message.
 */
public class recommendMsgClick extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String recommendMsgId;
	public String recommendType;
	public String contentType;
	public String contentId;
	public String recommendMsgPriority;
	public String terminalNodeId;
	public String uesUrl;

	@Override
	public void setRequestParams(Bundle params) {
		// Every field is read with getString, so an absent key becomes null instead of failing.
		recommendMsgId = params.getString("recommendMsgId");
		recommendType = params.getString("recommendType");
		contentType = params.getString("contentType");
		contentId = params.getString("contentId");
		recommendMsgPriority = params.getString("recommendMsgPriority");
		terminalNodeId = params.getString("terminalNodeId");
		uesUrl = params.getString("uesUrl");
	}

	@Override
	public String getRequestURL() {
		// Each value is URL-encoded, so a value holding its own "&" or "=" stays a single pair.
		// Null values are left out, and with all seven null the query is empty.
		return query("recommendMsgId", recommendMsgId,
				"recommendType", recommendType,
				"contentType", contentType,
				"contentId", contentId,
				"recommendMsgPriority", recommendMsgPriority,
				"terminalNodeId", terminalNodeId,
				"uesUrl", uesUrl);
	}
}
