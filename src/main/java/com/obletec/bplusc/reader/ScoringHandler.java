/*
 * Handler that unpacks a scoring response message and passes its result code, message type and
 * parsed data to the scoring screen.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.ResponseData;

final class ScoringHandler extends Handler
{
	final ReaderBottomBarScoring scoring;

	ScoringHandler(ReaderBottomBarScoring ctlRef)
	{
		this.scoring = ctlRef;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// arg1 is turned into text, so a code of 0 arrives as "0".
		String result = String.valueOf(msg.arg1);
		ResponseData data = (ResponseData)msg.obj;
		int what = msg.what;
		scoring.onScoringResult(result, what, data);
	}
}
