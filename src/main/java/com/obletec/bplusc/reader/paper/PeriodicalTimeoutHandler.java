/*
 * Calls PeriodicalActivity.onTimeout for every message it receives, whatever its what value, after
 * logging the timeout.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PeriodicalTimeoutHandler extends Handler {
    final PeriodicalActivity activity;

    PeriodicalTimeoutHandler(PeriodicalActivity v) {
      super();
      activity = v;
    }

    @Override
    public void handleMessage(Message message) {
        Log.v("Chw", "handle time out");
        activity.onTimeout();
    }
}
