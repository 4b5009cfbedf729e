/*
 * Timer task that the splash schedules; when it fires, it calls finishWelcome on the activity from
 * the Timer's thread.
 */
package com.obletec.bplusc.httpservice.block;

import java.util.TimerTask;

final class WelcomeTimerTask extends TimerTask
{
	final PaperWelcomeActivity activity;

	@Override
	public final void run()
	{
		activity.finishWelcome();
	}

	WelcomeTimerTask(PaperWelcomeActivity paperwelcomeactivity)
	{
		super();
		activity = paperwelcomeactivity;
	}
}
