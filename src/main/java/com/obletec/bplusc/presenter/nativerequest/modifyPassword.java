/*
 * Reads the old password, the new password and the security answer from the bundle and sends them
 * as the modifyPassword query.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

/**
 * modifyPassword: a password change (old password or security answer).
 */
public class modifyPassword extends NativeRequest {

	private static final long serialVersionUID = 1L;
	public String oldPassword;
	public String newPassword;
	public String answer;

	@Override
	public void setRequestParams(Bundle params) {
		oldPassword = params.getString("oldPassword");
		newPassword = params.getString("newPassword");
		answer = params.getString("answer");
	}

	@Override
	public String getRequestURL() {
		// Null values are dropped, so with oldPassword absent the query has only the newPassword
		// and answer pairs, in that order.
		return query("oldPassword", oldPassword, "newPassword", newPassword, "answer", answer);
	}
}
