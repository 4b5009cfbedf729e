/*
 * Sends a content ID, a chapter ID, a target number and a message, each URL-encoded, as the
 * recommendedContent query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * recommendedContent: recommends a book (contentId, chapterId) to msisdn with a message.
 */
public class recommendedContent extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentId;
	public String chapterId;
	public String msisdn;
	public String message;

	@Override
	public void setRequestParams(Bundle params) {
		contentId = params.getString("contentId");
		chapterId = params.getString("chapterId");
		msisdn = params.getString("msisdn");
		message = params.getString("message");
	}

	@Override
	public String getRequestURL() {
		// The pairs keep this order: contentId c1 and message "hi there" alone give
		// "?contentId=c1&message=hi+there".
		return query("contentId", contentId,
				"chapterId", chapterId,
				"msisdn", msisdn,
				"message", message);
	}
}
