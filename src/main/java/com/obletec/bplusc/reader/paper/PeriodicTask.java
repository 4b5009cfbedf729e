/*
 * On each timer run, posts an empty message 0 to the activity's uiHandler and then calls
 * PeriodicalActivity.stopTimeout for that activity.
 */
package com.obletec.bplusc.reader.paper;

import java.util.TimerTask;

final class PeriodicTask extends TimerTask {
	
    final PeriodicalActivity activity;
    
    private PeriodicTask(final PeriodicalActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is never read.
     */
    PeriodicTask(final PeriodicalActivity activity, final byte ignored) {
        this(activity);
    }

    @Override
    public final void run() {
        activity.uiHandler.sendEmptyMessage(0);
        PeriodicalActivity.stopTimeout(this.activity);
    }
}
