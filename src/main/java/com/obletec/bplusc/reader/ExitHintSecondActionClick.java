/*
 * Handles a click by passing the exit-hint screen and its retryLoginCallback field to
 * LoginManager.requireLogin.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.login.LoginManager;

final class ExitHintSecondActionClick implements android.view.View.OnClickListener {

	final ReaderExitHint hint;

	ExitHintSecondActionClick(final ReaderExitHint hint)
	{
		this.hint = hint;
	}
	
	@Override
	public final void onClick(final View v) {
		LoginManager.requireLogin(hint, hint.retryLoginCallback);
		
	}

}
