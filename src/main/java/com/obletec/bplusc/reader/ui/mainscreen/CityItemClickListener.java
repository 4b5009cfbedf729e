/*
 * Handles a tap on a city row: it records the row as the selected city, redraws the list,
 * broadcasts a channel-jump request, saves the city code to preferences and reloads the region
 * page in the owner's web view. The city's code, region and area code are sent as query
 * parameters.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.City;
import com.neusoft.offlinenwes.PicNewsHelper;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
	private CityItemClickListener(CityWeatherView cityWeatherView){
		this.owner = cityWeatherView;
	}
	CityItemClickListener(CityWeatherView cityWeatherView,byte b){
		this(cityWeatherView);
	}
	
    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Set before notifyDataSetChanged so that the adapter's getView sees the new index and
        // highlights this row.
        owner.selectedCityIndex = position;
        owner.cityAdapter.notifyDataSetChanged();
        Intent intent = new Intent("CHANNEL_JUMP_ACTION_NEWSPAPER_ETcom.solritra.client");
        intent.putExtra("CHANNEL_TAG_KEY", "7");
        intent.putExtra("channel_focus", "TT002");
        owner.context.sendBroadcast(intent);
        ReaderPreferences.setLastSelectedCityCode(((City) owner.cities.get(position)).code);
        String urlStr = "http://wap.reader.example/bbc/p/setUserRegion.jsp?vt=3";
        City city = (City) owner.cities.get(position);
        // Each setUrlParam result feeds the next call, so all three parameters end up on one URL
        // string.
        urlStr = PicNewsHelper.setUrlParam(urlStr, "ctyid", city.code);
        urlStr = PicNewsHelper.setUrlParam(urlStr, "proid", city.region);
        urlStr = PicNewsHelper.setUrlParam(urlStr, "ctid", city.areaCode);
        owner.webView.loadUrl(urlStr);
    }

    final CityWeatherView owner;
}
