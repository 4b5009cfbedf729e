/*
 * Moves a tapped channel between the two grids of SetChannelActivity. Mode 0 moves a channel from
 * myChannels into moreChannels, and mode 1 moves one the other way. Taps arriving within dragDelay
 * milliseconds of the last accepted tap are dropped. An accepted move clears the channel's flag,
 * updates both lists and adapters, removes the item from its grid, and then reports through
 * onChannelsChanged.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obletec.bplusc.database.form.PaperCatalogData;
import com.solritra.client.R;

final class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final SetChannelActivity channelActivity;
    private int mode;

    private ChannelItemClickListener(SetChannelActivity setChannelActivity, int mode) {
        this.channelActivity = setChannelActivity;
        this.mode = mode;
    }

    ChannelItemClickListener(SetChannelActivity setChannelActivity, int mode, byte b) {
        this(setChannelActivity, mode);
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // lastTouchTime changes only when a tap is accepted, so rapid repeated taps are measured
        // against the first one.
        if (System.currentTimeMillis() - this.channelActivity.lastTouchTime > this.channelActivity.dragDelay) {
            this.channelActivity.lastTouchTime = System.currentTimeMillis();
            if (this.mode == 0) {
                // Fixed channels at the start of the list cannot be moved
                if (i > this.channelActivity.fixedCount) {
                    this.channelActivity.clearChannelFlag((PaperCatalogData) this.channelActivity.myChannels.get(i));
                    this.channelActivity.moreChannels.add((PaperCatalogData) this.channelActivity.myChannels.get(i));
                    if (this.channelActivity.moreChannelLayout.getVisibility() != View.VISIBLE) {
                        this.channelActivity.moreEmptyText.setVisibility(View.GONE);
                        this.channelActivity.moreChannelLayout.setVisibility(View.VISIBLE);
                    }
                    this.channelActivity.moreAdapter.notifyDataSetChanged();
                    // Take a tapped item that is the last child and whose 1-based position leaves
                    // 1 modulo 4, as with position 9 of 9. It is removed from the list at once and
                    // the handler is sent 0, instead of running removeItemAnimated.
                    if (i + 1 == this.channelActivity.myGrid.getChildCount() && (i + 1) % 4 == 1) {
                        this.channelActivity.myChannels.remove(i);
                        this.channelActivity.myAdapter.notifyDataSetChanged();
                        this.channelActivity.handler.sendEmptyMessage(0);
                    } else {
                        this.channelActivity.myGrid.removeItemAnimated(i, view);
                    }
                } else {
                    return;
                }
            } else if (this.mode == 1) {
                // myChannels is capped at 24 entries; a tap beyond that only shows a toast.
                if (this.channelActivity.myChannels.size() >= 24) {
                    Toast.makeText(this.channelActivity.mContext, R.string.setchannel_max_count, 0).show();
                    return;
                }
                this.channelActivity.clearChannelFlag((PaperCatalogData) this.channelActivity.moreChannels.get(i));
                // If this is the only item left in the other grid, the empty text replaces that
                // grid.
                if (this.channelActivity.moreGrid.getChildCount() == 1) {
                    this.channelActivity.moreEmptyText.setVisibility(View.VISIBLE);
                    this.channelActivity.moreChannelLayout.setVisibility(View.GONE);
                }
                this.channelActivity.myChannels.add((PaperCatalogData) this.channelActivity.moreChannels.get(i));
                this.channelActivity.myAdapter.notifyDataSetChanged();
                // This is the same last-item check as in mode 0, here signalling the handler with
                // 1.
                if (i + 1 == this.channelActivity.moreGrid.getChildCount() && (i + 1) % 4 == 1) {
                    this.channelActivity.moreChannels.remove(i);
                    this.channelActivity.moreAdapter.notifyDataSetChanged();
                    this.channelActivity.handler.sendEmptyMessage(1);
                } else {
                    this.channelActivity.moreGrid.removeItemAnimated(i, view);
                }
            }
            // Reached for every accepted tap that did not return early at a fixed position or at
            // the 24-channel cap.
            SetChannelActivity.onChannelsChanged(this.channelActivity);
        }
    }
}
