/*
 * Sends a link type and an object ID as the getLink query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * getLink: the link of one type and object.
 */
public class getLink extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public int type;
	public String objectId;

	@Override
	public void setRequestParams(Bundle params) {
		// A missing "type" key reads as 0, so type is always sent: with no objectId the query is
		// "?type=0".
		type = params.getInt("type");
		objectId = params.getString("objectId");
	}

	@Override
	public String getRequestURL() {
		return query("type", type, "objectId", objectId);
	}
}
