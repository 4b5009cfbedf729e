/*
 * Handles a click by handing the exit-hint screen and its loginCallback field to
 * LoginManager.requireLogin.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

final class ExitHintActionClick implements android.view.View.OnClickListener {
	
	final ReaderExitHint hint;

	ExitHintActionClick(final ReaderExitHint hint) {
		this.hint = hint;
    }

	@Override
	public final void onClick(final View v) {
		LoginManager.requireLogin(hint, hint.loginCallback);
		
		
	}

}
