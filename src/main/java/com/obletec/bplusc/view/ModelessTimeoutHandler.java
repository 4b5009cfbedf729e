/*
 * Timeout tick installed by DialogManager's two-argument constructor, with the same logic as the
 * default one.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solritra.client.R;

final class ModelessTimeoutHandler extends Handler {
    final DialogManager manager;

    ModelessTimeoutHandler(final DialogManager dialogManager) {
        this.manager = dialogManager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Below 100 it bumps waitCount and posts message 0 again in 900 ms; at 100 it shows a
        // toast and calls dismiss(), which removes pending ticks.
        if (manager.waitCount >= 100) {
            final CharSequence timeout = manager.context.getString(R.string.wait_for_read_timeout);
            Toast.makeText(manager.context, timeout, Toast.LENGTH_SHORT).show();
            manager.dismiss();
        } else {
            manager.waitCount++;
            this.sendEmptyMessageDelayed(0, 900);
        }
    }
}
