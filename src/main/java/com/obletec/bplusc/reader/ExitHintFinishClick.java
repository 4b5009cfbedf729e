/*
 * Handles a click by ending the exit-hint screen, finishing the activity held in the static
 * ReaderExitHint.activity field.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ExitHintFinishClick implements android.view.View.OnClickListener {

	@Override
	public final void onClick(final View v) {
		ReaderExitHint.activity.finish();
		
	}

	ExitHintFinishClick(final ReaderExitHint hint){
		this.hint = hint;
	}
	
	final ReaderExitHint hint;
}
