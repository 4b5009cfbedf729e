/*
 * Broadcast receiver that calls refresh on its ReaderStatusBar for every intent it receives,
 * without looking at the action or extras.
 */
package com.obletec.bplusc.reader.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StatusBarReceiver extends BroadcastReceiver {
    final ReaderStatusBar statusBar;
    
    StatusBarReceiver(ReaderStatusBar _statusBar) {
        super();
        this.statusBar = _statusBar;
    }

    public final void onReceive(Context context, Intent intent) {
        statusBar.refresh();
    }

}
