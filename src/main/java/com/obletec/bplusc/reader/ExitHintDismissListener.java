/*
 * Handles a click by closing the dialog passed to its constructor and nothing else; the clicked
 * view is ignored and the exit-hint screen keeps running.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ExitHintDismissListener implements android.view.View.OnClickListener {

	final ReaderExitHint hint;
	private final com.obletec.bplusc.reader.ui.AlertDialog2 dialog;
	ExitHintDismissListener(final ReaderExitHint hint, final com.obletec.bplusc.reader.ui.AlertDialog2 dialog) {
		this.hint = hint;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View arg0) {
		this.dialog.dismiss();

	}

}
