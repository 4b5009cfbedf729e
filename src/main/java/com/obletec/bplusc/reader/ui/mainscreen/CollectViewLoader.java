/*
 * Worker-thread first load for a CollectView: resets the database offset, reads the first batch
 * and total count for sourceType, then posts message 0.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import com.obletec.bplusc.database.CollectDatabase;

final class CollectViewLoader implements Runnable {

    final CollectView view;

    CollectViewLoader(CollectView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        CollectDatabase.getInstance(this.view.context)
                .resetOffset();
        this.view.collectData = CollectDatabase.getInstance(
                this.view.context).getNewsByType(this.view.sourceType);
        this.view.itemCount = CollectDatabase.getInstance(
                this.view.context).countByType(this.view.sourceType);
        // Both fields are assigned before the message is sent, so the handler sees this load's
        // data.
        this.view.handler.sendEmptyMessageDelayed(0, 0);
    }

}
