/*
 * Worker-thread task that fetches another batch for the activity's dataType, appends it to the end
 * of collectData and posts message 1 so the list redraws with the new items.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.database.CollectDatabase;
import com.neusoft.offlinenwes.ChannelNewsBean;

final class CollectActivityRefresher implements Runnable {

    final CollectActivity activity;

    CollectActivityRefresher(CollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChannelNewsBean moreDataTemp = CollectDatabase.getInstance(activity).getNewsByType(activity.dataType);
        activity.collectData.addAllToTail(moreDataTemp);
        activity.uiHandler.sendEmptyMessage(1);
    }

}
