/*
 * Sends the same channel-jump broadcast as a city tap when the location row is clicked, without
 * changing the selected city or reloading the region page.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

final class LocationClickListener implements View.OnClickListener {
	LocationClickListener(CityWeatherView cityWeatherView){
		this.cityWeatherView = cityWeatherView;
	}
	
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("CHANNEL_JUMP_ACTION_NEWSPAPER_ETcom.solritra.client");
        intent.putExtra("CHANNEL_TAG_KEY", "7");
        intent.putExtra("channel_focus", "TT002");
        this.cityWeatherView.context.sendBroadcast(intent);
    }
    final CityWeatherView cityWeatherView;
}
