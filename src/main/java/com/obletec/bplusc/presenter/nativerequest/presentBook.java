/*
 * Builds the presentBook query from a content ID, a target number, a message and the optional
 * simsi, stoken and counter values read from the bundle.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * presentBook: gives a book to a number; counter goes with simsi and stoken only.
 */
public class presentBook extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String contentId;
	public String msisdn;
	public String message;
	public int counter;
	public String simsi;
	public String stoken;

	@Override
	public void setRequestParams(Bundle params) {
		contentId = params.getString("contentId");
		msisdn = params.getString("msisdn");
		message = params.getString("message");
		// A missing "counter" key reads as 0, but that value reaches the query only when simsi is
		// set.
		counter = params.getInt("counter");
		simsi = params.getString("simsi");
		stoken = params.getString("stoken");
	}

	@Override
	public String getRequestURL() {
		// With simsi s and counter 2, the query ends "&counter=2&simsi=s" followed by any stoken
		// pair.
		return query("contentId", contentId,
				"msisdn", msisdn,
				"message", message,
				"counter", simsi == null ? null : counter,
				"simsi", simsi,
				"stoken", stoken);
	}
}
