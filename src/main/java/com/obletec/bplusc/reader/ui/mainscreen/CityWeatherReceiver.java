/*
 * Receives the broadcasts registered by ChannelTabView.setNavigationId, matching actions
 * case-insensitively. A weather broadcast's cityName extra becomes the local tab title, the local
 * channel name in the catalog database and the saved preference. Any other action, here the
 * channel-update broadcast, shows the setting button's new-item badge.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.preferences.ReaderPreferences;

/**
 * 城市名及频道更新广播接收器
 */
final class CityWeatherReceiver extends BroadcastReceiver {
	final ChannelTabView owner;
	
	CityWeatherReceiver(ChannelTabView channelTabView) {
		owner=channelTabView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("GET_WEATHER_JSONcom.solritra.client".equalsIgnoreCase(action)) {
			Bundle bundle = intent.getExtras();
			String cityName = bundle.getString("cityName");
			// 定位刷新的城市名称
			owner.localCityName = cityName;
			// 进行刷新
			owner.updateCityName(cityName);
			// 保存最新城市名
			PaperCatalogManager.getInstance(owner.activity).updateLocalChannelName(cityName);
			ReaderPreferences.setLastSelectedCity(cityName);
		} else {
			owner.setNewBadgeVisible(true);
		}
	}
}
