/*
 * Runs on the Timer's own thread and only posts a message with what = 1 to the checker's handler,
 * which does the actual check on its own thread.
 */
package com.obletec.bplusc.settings;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task for notifying periodical check.
 *
 */
final class CheckTask extends TimerTask {
	final PeriodicChecker checker;

	CheckTask(PeriodicChecker paramPeriodicChecker) {
		checker = paramPeriodicChecker;
	}

	public final void run() {
		Message localMessage = new Message();
		localMessage.what = 1;
		checker.handler.sendMessage(localMessage);
	}
}
