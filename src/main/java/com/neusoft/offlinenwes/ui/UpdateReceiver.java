/*
 * Routes the two broadcasts registered in setNavigationId: the weather action passes its cityName
 * extra to setCityName, and any other action shows the settings badge.
 */
package com.neusoft.offlinenwes.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class UpdateReceiver extends BroadcastReceiver {
	
	final ChannelNewsTabs owner;
	
	UpdateReceiver(ChannelNewsTabs owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The action is compared ignoring case.
		if ("GET_WEATHER_JSONcom.solritra.client".equalsIgnoreCase(action)){
			Bundle data = intent.getExtras();
			String cityName = data.getString("cityName");
			owner.setCityName(cityName);
		}else{
			owner.setSettingBadgeVisible(true);
		}
	}
}
