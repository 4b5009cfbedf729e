/*
 * Worker-thread task that loads the collected blocks and total count for the activity's dataType,
 * then posts message 0 so the handler builds the list.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.database.CollectDatabase;

final class CollectActivityLoader implements Runnable {

    final CollectActivity activity;

    CollectActivityLoader(CollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.collectData = CollectDatabase.getInstance(activity).getNewsByType(activity.dataType);
        activity.itemCount = CollectDatabase.getInstance(activity).countByType(activity.dataType);
        activity.uiHandler.sendEmptyMessageDelayed(0, 0);
    }

}
