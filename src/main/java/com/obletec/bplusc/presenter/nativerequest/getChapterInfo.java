/*
 * Reads a content ID and a chapter ID from the bundle and sends them as the getChapterInfo query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * getChapterInfo: one chapter's info.
 */
public class getChapterInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentId;
	public String chapterId;

	@Override
	public void setRequestParams(Bundle params) {
		contentId = params.getString("contentId");
		chapterId = params.getString("chapterId");
	}

	@Override
	public String getRequestURL() {
		// query skips null values, so with only contentId c1 set the result is "?contentId=c1".
		return query("contentId", contentId, "chapterId", chapterId);
	}
}
