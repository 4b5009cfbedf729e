/*
 * Handles a click by only dismissing the dialog it was built with; the exit-hint screen stays open
 * and no preference or request is touched.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ExitHintCancelListener implements android.view.View.OnClickListener {

	final ReaderExitHint hint;
	private final com.obletec.bplusc.reader.ui.AlertDialog2 dialog;
	ExitHintCancelListener(final ReaderExitHint hint, final com.obletec.bplusc.reader.ui.AlertDialog2 dialog) {
		this.hint = hint;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final View v) {
		this.dialog.dismiss();

	}
}
