/*
 * Reloads a CollectView when a collect or uncollect broadcast arrives, so its list reflects items
 * added or removed elsewhere.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.database.CollectDatabase;

final class CollectViewReceiver extends BroadcastReceiver {

    final CollectView view;

    CollectViewReceiver(CollectView view) {
        super();
        this.view = view;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("CANCEL_COLLECTcom.solritra.client".equals(action)
                || "DO_COLLECTcom.solritra.client".equals(action)) {
            // The in-memory data is cleared and the list redrawn at once, while loadData refetches
            // in the background and its message 0 replaces the list.
            CollectDatabase.getInstance(this.view.context).resetOffset();
            this.view.collectData.clear();
            this.view.loadData();
            if (this.view.listView != null) {
                this.view.listView.onPageLoaded();
            }
        }

    }
}
