/*
 * Sends a long-pressed movable channel of SetChannelActivity to the other channels after a 100 ms
 * vibration.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;
import android.widget.AdapterView;

final class ChannelItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final SetChannelActivity channelActivity;

    private ChannelItemLongClickListener(SetChannelActivity setChannelActivity) {
        this.channelActivity = setChannelActivity;
    }

    ChannelItemLongClickListener(SetChannelActivity setChannelActivity, byte b) {
        this(setChannelActivity);
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        if (i > this.channelActivity.fixedCount) {
            this.channelActivity.vibrator.vibrate(100);
            this.channelActivity.moveToMoreChannels(i, view);
        }
        // Returns true even for fixed positions, so the long press is always consumed and no click
        // follows it.
        return true;
    }
}
