/*
 * Submit button handler for the scoring screen.
 */
package com.obletec.bplusc.reader;

import android.view.View;
import android.widget.Toast;

import com.solritra.client.R;

final class ScoringSubmitListener implements View.OnClickListener
{
	final ReaderBottomBarScoring scoring;

	ScoringSubmitListener(ReaderBottomBarScoring ctlRef)
	{
		this.scoring = ctlRef;
	}

	@Override
	public final void onClick(View v)
	{
		// A mark of 0 means no score was chosen, so a short toast asks for one; otherwise a
		// progress dialog opens before the mark is submitted.
		if(scoring.mark == 0)
		{
			Toast.makeText(scoring.context, R.string.score_first, Toast.LENGTH_SHORT).show();
		}
		else
		{
			ReaderBottomBarScoring.showProgressDialog(scoring);
			ReaderBottomBarScoring.submitMark(scoring);
		}
	}
}
