/*
 * Confirm handler of an exit dialog: it dismisses the dialog, then finishes the scoring screen it
 * was built with.
 */
package com.obletec.bplusc.reader;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

final class ScoringExitListener implements View.OnClickListener
{
	final ReaderBottomBarScoring scoring;
	private final AlertDialog2 dialog;

	ScoringExitListener(ReaderBottomBarScoring ctlRef, AlertDialog2 ctlRef2)
	{
		this.scoring = ctlRef;
		this.dialog = ctlRef2;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
		scoring.finish();
	}
}
