/*
 * Handles a click on a periodical row's download button. Clicks that come less than 2.5 seconds
 * after the last accepted one are dropped, and storage space is checked. For a row not yet
 * selected, it records a DownloadState in the adapter, starts the downloading animation when the
 * network is up, and asks the adapter to start the download with a parameter map built from the
 * row's catalog record. State is shared through the adapter: its timestamp, animatingItem and
 * activeAnimations are read and written here.
 */
package com.obletec.bplusc.bookshelf;

import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.obletec.bplusc.database.PaperCatalogRecord;
import com.obletec.bplusc.database.form.TextPair;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

import java.util.Date;
import java.util.HashMap;

/**
 * 点击下载新刊按钮的回调
 */
final class DownloadClickListener implements View.OnClickListener {
    DownloadClickListener(PeriodicalDownloadAdapter adapter) {
        this.adapter = adapter;
    }
    
    final PeriodicalDownloadAdapter adapter;

    @Override
    public final void onClick(View v) {
        long currentTimeStamp = new Date().getTime();
        // Zero means no click has been accepted yet. The stamp only moves on accepted clicks: with
        // clicks at 10000, 12000 and 13000 ms, the second is dropped (2000 < 2500) and the third
        // is accepted (3000 since the first).
        if(adapter.timestamp != 0
                && currentTimeStamp - adapter.timestamp < 2500) {
            // 前后两次点击间隔不能太短
            return;
        }
        adapter.timestamp = currentTimeStamp;
        boolean hasEnoughSpace = DownloadContentController.getInstance(adapter.context).hasEnoughSpace(); 
        if (!hasEnoughSpace) {
            // 存储空间不足，无法下载报纸或刊物内容
        } else {
            DownloadState item = null; 
            String contentId = "";
            ImageView downloadIcon = null;
            ImageView changeIcon = null;
            // The clicked view's tag must hold the row index as decimal text; a null tag or
            // non-numeric text throws here.
            final int position = Integer.parseInt(v.getTag().toString());
            if (adapter.items.get(position).selected) {
                // 已下载
            } else {
            	// The new state replaces any earlier animatingItem, while earlier states stay
            	// reachable through activeAnimations.
            	item = adapter.animatingItem = new DownloadState(adapter);
                adapter.animatingItem.position = position;
                adapter.animatingItem.view = v;
                downloadIcon = (ImageView) v.findViewById(R.id.buttondownload);
                adapter.animatingItem.downloadIcon = downloadIcon;
                changeIcon = (ImageView) v.findViewById(R.id.changepic); 
                adapter.animatingItem.changeIcon = changeIcon;
                if (NetworkMonitor.isNetworkConnected()) {
                    changeIcon.setVisibility(View.VISIBLE);
                    // changeIcon's background must be an AnimationDrawable. When offline,
                    // animation stays null and neither icon changes, but the download is still
                    // requested.
                    item.animation = (AnimationDrawable) changeIcon.getBackground();
                    downloadIcon.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.download_icon_ing, "drawable", "download_icon_ing"));
                    item.animation.start();
                }
                final HashMap<String, String> params = new HashMap<String, String>();
                PaperCatalogRecord record = adapter.items.get(position);
                params.put("bigLogo", record.periodicalId);
                params.put("contentName", record.breedName);
                params.put("contentID", record.breedId);
                params.put("contentType", "7");
                params.put("URL", record.navigationId);
                params.put("chargeMode", "1");
                // Milliseconds since the epoch at the moment of the click, sent as text.
                params.put("startDownloadTime",
                        String.valueOf(new Date().getTime()));
                params.put("publishTime", record.periodicalName);
                
                contentId = record.breedId;
                item.contentId = contentId;
                Log.v("Chw", "Button Click       "+record.breedId);
                // Added only after its position, view, icons and content id are filled in.
                adapter.activeAnimations.add(item);
                // At most the first three items are copied, as first/second/thirdSubtitle. The
                // request goes out whatever their number, as the animation has already started.
                final int itemCount = record.items.size();
                if (itemCount > 0 && record.items.get(0) != null)
                    params.put("firstSubtitle", ((TextPair) record.items.get(0)).pairValue);
                if (itemCount > 1 && record.items.get(1) != null)
                    params.put("secondSubtitle", ((TextPair) record.items.get(1)).pairValue);
                if (itemCount > 2 && record.items.get(2) != null)
                    params.put("thirdSubtitle", ((TextPair) record.items.get(2)).pairValue);
                PeriodicalDownloadAdapter.startDownload(adapter, params);
            }
        }
    }
}
