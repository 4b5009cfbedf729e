/*
 * Runs each delayed auto-advance message: it turns state 0 into 1 so that scheduleAutoAdvance
 * pages forward, then reschedules through the pager.
 */
package com.obletec.bplusc.httpservice.block;

import android.os.Handler;
import android.os.Message;

final class PagerHandler extends Handler
{
	final PaperPagerView pager;

	@Override
	public final void handleMessage(Message message)
	{
		super.handleMessage(message);
		if (pager.scrollState == 0)
			pager.scrollState = 1;
		pager.scheduleAutoAdvance();
	}

	PagerHandler(PaperPagerView paperpagerview)
	{
		super();
		pager = paperpagerview;
	}
}
