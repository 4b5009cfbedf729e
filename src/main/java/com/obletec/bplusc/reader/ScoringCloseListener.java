/*
 * Click handler that finishes the scoring screen held in ReaderBottomBarScoring.currentInstance.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class ScoringCloseListener implements View.OnClickListener
{
	final ReaderBottomBarScoring scoring;

	ScoringCloseListener(ReaderBottomBarScoring ctlRef)
	{
		this.scoring = ctlRef;
	}

	@Override
	public final void onClick(View v)
	{
		ReaderBottomBarScoring.currentInstance.finish();
	}
}
