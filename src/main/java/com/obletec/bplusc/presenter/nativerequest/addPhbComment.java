/*
 * Carries a content ID and comment text from a bundle into the query of the addPhbComment request.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * addPhbComment: a comment on a physical book.
 */
public class addPhbComment extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentID;
	public String content;

	@Override
	public void setRequestParams(Bundle params) {
		contentID = params.getString("contentID");
		content = params.getString("content");
	}

	@Override
	public String getRequestURL() {
		// The comment text is URL-encoded by query, so spaces or ampersands in it cannot split the
		// pair.
		return query("contentID", contentID, "content", content);
	}
}
