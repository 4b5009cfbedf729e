/*
 * Login callback that resubmits the mark after a successful login; a failed login leaves it
 * unsent.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

final class ScoringLoginListener implements LoginCallback
{
	final ReaderBottomBarScoring scoring;

	ScoringLoginListener(ReaderBottomBarScoring ctlRef)
	{
		this.scoring = ctlRef;
	}

	@Override
	public final void resendRequest(boolean success)
	{
		if(success)
		{
			ReaderBottomBarScoring.submitMark(scoring);
		}
	}
}
