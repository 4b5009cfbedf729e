/*
 * Sends a content ID, a text and weiboList, all read as strings from the bundle, as the
 * shareContentWibo query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * shareContentWibo: shares a content to the weibo platforms in weiboList.
 */
public class shareContentWibo extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentID;
	public String content;
	public String weiboList;

	@Override
	public void setRequestParams(Bundle params) {
		contentID = params.getString("contentID");
		content = params.getString("content");
		// weiboList is a single String, not a List, so query sends it as one pair rather than one
		// pair per element.
		weiboList = params.getString("weiboList");
	}

	@Override
	public String getRequestURL() {
		return query("contentID", contentID, "content", content, "weiboList", weiboList);
	}
}
