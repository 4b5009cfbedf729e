/*
 * Receives CheckTask's what = 1 messages. Each one requests a notify count while checking is
 * enabled and adds one to tickCount either way.
 */
package com.obletec.bplusc.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for periodical check timer.
 *
 */
final class TimerHandler extends Handler {
	final PeriodicChecker checker;

	TimerHandler(PeriodicChecker paramPeriodicChecker) {
		checker = paramPeriodicChecker;
	}

	public final void handleMessage(Message paramMessage) {
		switch (paramMessage.what) {
		case 1:
			if (PeriodicChecker.enabled)
				PeriodicChecker.notifier.requestUserNotify();
			PeriodicChecker.tickCount += 1;
		}
	}
}
