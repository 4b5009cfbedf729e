/*
 * Reacts to the three broadcast actions registered in the SubscribeMainView constructor. Two of
 * them restart the catalog from page 1 through refresh2, and the third only redraws the current
 * list.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.util.Logger;

final class SubscribeBroadcastReceiver extends BroadcastReceiver {
    final SubscribeMainView owner;

    SubscribeBroadcastReceiver(SubscribeMainView mainView) {
        this.owner = mainView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client")) {
            Logger.verbose("SubscribeView","SubscribeMainView Recive BroadCast from periodical refresh");

                // Resetting pageNo to null makes the next request ask for page 0 again, the same
                // as the first load.
                owner.needReload = true;
                owner.currentPage = 1;
                owner.pageNo = null;
                owner.refresh2();
        } else if (action.equalsIgnoreCase("SUBSCRIBE_UPDATE_BROADCASTcom.solritra.client")) {
            // The adapter exists only after a first page has loaded with result code 0.
            if (owner.adapter != null) {
                owner.adapter.notifyDataSetChanged();
            }
        } else if (action.equalsIgnoreCase("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client")) {
            Logger.verbose("SubscribeView", "SubscribeMainView Recive BroadCast from Login");
                owner.currentPage = 1;
                owner.pageNo = null;
                owner.refresh2();
                    	
        }
    }
}
