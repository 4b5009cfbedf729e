/*
 * Sends one content ID as the getPresentBookInfo query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * getPresentBookInfo: the present info of one book.
 */
public class getPresentBookInfo extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentId;

	@Override
	public void setRequestParams(Bundle params) {
		contentId = params.getString("contentId");
	}

	@Override
	public String getRequestURL() {
		// A null contentId makes the query empty rather than "?contentId=null".
		return query("contentId", contentId);
	}
}
