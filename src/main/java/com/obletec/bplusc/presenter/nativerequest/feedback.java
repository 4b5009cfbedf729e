/*
 * Sends the feedback text as one URL-encoded content pair.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * feedback: user feedback text.
 */
public class feedback extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String content;

	@Override
	public void setRequestParams(Bundle params) {
		content = params.getString("content");
	}

	@Override
	public String getRequestURL() {
		// Absent text gives an empty query.
		return query("content", content);
	}
}
