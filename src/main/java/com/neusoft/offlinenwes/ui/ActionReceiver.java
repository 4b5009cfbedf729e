/*
 * Reacts to three broadcast actions for one ChannelNewsView. An identity change rebuilds the
 * request headers of channels prefixed TT and reloads channel TT999. A city change adds cookie
 * headers for channel TT002, scrolls to the top and starts the pull-to-refresh animation. A
 * tab-resume broadcast sets or clears the view's resumed flag.
 */
package com.neusoft.offlinenwes.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neusoft.offlinenwes.PicNewsHelper;

final class ActionReceiver extends BroadcastReceiver {
	final ChannelNewsView owner;

	ActionReceiver(ChannelNewsView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action_identity_change"
				.equalsIgnoreCase(action)) {
			if (owner.channelId.startsWith("TT")) {
				owner.requestHeaders = PicNewsHelper.buildDeviceInfo(context,
						owner.window);

				if (owner.channelId.equals(new String("TT999"))) {
					owner.refresh();

				}
			}

		} else if ("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client"
				.equalsIgnoreCase(action)) {
			if ("TT002".equals(owner.channelId)) {
				owner.requestHeaders.putAll(PicNewsHelper
						.getCookieHeaders(owner.context));
				// The pull-refresh layout only exists after the first non-empty response has built
				// the list, so before that a city change only updates the headers.
				if (owner.pullRefreshView != null) {
					if (owner.blockList != null) {
						owner.blockList.setSelection(0);
					}
					owner.pullRefreshView.startLoading();
				}
			}

		}else if("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client".equalsIgnoreCase(action)){
			String channelId = intent.getStringExtra("NEWS_CHANNEL_ID");
			
			// Every view receives this broadcast, so exactly the announced channel stays resumed;
			// a broadcast without a channel id leaves none resumed.
			if(owner.channelId.equals(channelId)){
				owner.resumed= true;
			}else{
				owner.resumed = false;
			}
			
		}
		

	}

}
