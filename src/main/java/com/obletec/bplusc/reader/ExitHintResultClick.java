/*
 * Handles a click by setting result code 5 on the exit-hint screen and then finishing the static
 * ReaderExitHint.activity, so the calling activity receives that code.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ExitHintResultClick implements android.view.View.OnClickListener {
	
	final ReaderExitHint hint;

	ExitHintResultClick(final ReaderExitHint hint)
	{
		this.hint = hint;
	}
	@Override
	public final void onClick(final View v) {
		hint.setResult(5);
		ReaderExitHint.activity.finish();
		
	}

}
