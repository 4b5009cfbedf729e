/*
 * After a successful login, shows the progress dialog and resends the recommend request; a failed
 * login does nothing.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class RecommendBookResendCallback implements LoginCallback {

	RecommendBookResendCallback(final RecommendBook book) {
		this.book = book;
    }

	@Override
	public final void resendRequest(final boolean success) {
		if (success) {
            book.showProgressDialog();
            book.sendRequest();
        }

	}
	final RecommendBook book;
}
