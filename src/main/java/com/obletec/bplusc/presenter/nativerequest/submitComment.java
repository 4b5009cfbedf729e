/*
 * Builds the submitComment query from five bundle strings and one int.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * submitComment: a comment on a content.
 */
public class submitComment extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentID;
	public int count;
	public String comment;
	public String commentType;
	public String srcCommentID;
	public String weiboList;

	@Override
	public void setRequestParams(Bundle params) {
		contentID = params.getString("contentID");
		// getInt gives 0 for a missing key, so count is always in the query, as "count=0" when the
		// key is absent.
		count = params.getInt("count");
		comment = params.getString("comment");
		commentType = params.getString("commentType");
		srcCommentID = params.getString("srcCommentID");
		weiboList = params.getString("weiboList");
	}

	@Override
	public String getRequestURL() {
		// Null strings drop out but count never does: with only contentID c1 set the query is
		// "?contentID=c1&count=0".
		return query("contentID", contentID,
				"count", count,
				"comment", comment,
				"commentType", commentType,
				"srcCommentID", srcCommentID,
				"weiboList", weiboList);
	}
}
