/*
 * Sends one content ID as the submitVote query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * submitVote: a vote for contentId.
 */
public class submitVote extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentId;

	@Override
	public void setRequestParams(Bundle params) {
		contentId = params.getString("contentId");
	}

	@Override
	public String getRequestURL() {
		// A null ID gives an empty query string.
		return query("contentId", contentId);
	}
}
