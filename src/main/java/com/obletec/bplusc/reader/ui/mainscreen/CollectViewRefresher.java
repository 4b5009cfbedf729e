/*
 * Worker-thread task for CollectView's load-more: fetches the next batch for sourceType, appends
 * it to collectData and posts message 1 so the existing list redraws.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.database.CollectDatabase;
import com.neusoft.offlinenwes.ChannelNewsBean;

final class CollectViewRefresher implements Runnable {

    final CollectView view;

    CollectViewRefresher(CollectView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ChannelNewsBean moreDataTemp = CollectDatabase
                .getInstance(this.view.context).getNewsByType(
                        this.view.sourceType);
        this.view.collectData.addAllToTail(moreDataTemp);
        this.view.handler.sendEmptyMessage(1);
    }
}
