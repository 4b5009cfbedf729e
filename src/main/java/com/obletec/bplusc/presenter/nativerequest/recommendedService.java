/*
 * Sends a target number and a message as the recommendedService query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * recommendedService: recommends the service to msisdn with a message.
 */
public class recommendedService extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String msisdn;
	public String message;

	@Override
	public void setRequestParams(Bundle params) {
		msisdn = params.getString("msisdn");
		message = params.getString("message");
	}

	@Override
	public String getRequestURL() {
		// The message is URL-encoded, so spaces become "+". A missing number just drops its pair.
		return query("msisdn", msisdn,
				"message", message);
	}
}
