/*
 * Resends the exit-hint screen's pending request after login, gated by the request code fixed at
 * construction.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class ExitHintLoginCallback implements LoginCallback {

	final ReaderExitHint hint;

	ExitHintLoginCallback(final ReaderExitHint hint, final int code) {
		this.hint = hint;
		this.requestCode = code;
	}
	private final int requestCode;
	
	@Override
	public final void resendRequest(boolean isLoginSuccess) {
        // Only a successful login for request code 7 resends the request
        if (!isLoginSuccess || requestCode != 7) {
            return;
        }
        // The progress dialog is shown before sending so it is already up while the request runs.
        ReaderExitHint.showProgressDialog();
        hint.sendRequest();
	}

}
