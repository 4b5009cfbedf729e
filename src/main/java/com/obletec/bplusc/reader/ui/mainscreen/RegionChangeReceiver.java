/*
 * Reacts to broadcasts for a CityWeatherView. On the connectivity, identity, city-change or
 * weather-refresh actions it reloads the region page and starts a weather info download, whose
 * result goes to the view's WeatherIconHandler. On the location-success action it refreshes the
 * displayed current city name.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.neusoft.offlinenwes.PicNewsHelper;

import java.util.HashMap;

final class RegionChangeReceiver extends BroadcastReceiver {
	RegionChangeReceiver(CityWeatherView cityWeatherView) {
		this.cityWeatherView = cityWeatherView;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Actions are compared case-insensitively. Any other action, including the other ones
		// CityWeatherView registers, does nothing.
		if ((ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)||"action_identity_change"
				.equalsIgnoreCase(action)||"CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equalsIgnoreCase(action))||"WEATHER_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equalsIgnoreCase(action)) {
		    this.cityWeatherView.webView.loadUrl("http://wap.reader.example/bbc/p/setUserRegion.jsp?vt=3");
		    // Stored before the request is sent, because the handler matches the download's
		    // image_uri against this field. The URL carries the current token id as a query
		    // parameter.
		    this.cityWeatherView.weatherIconUrl = com.neusoft.offlinenwes.PicNewsHelper.setUrlParam("http://wap.reader.example/bbc/p/getWeatherInfo.jsp?vt=3", "tokenid", ErrorMessages.getTokenId());
			DownloadContentPresenter downloadContentPresenter = new DownloadContentPresenter(
					this.cityWeatherView.context, this.cityWeatherView.weatherHandler,
					DownloadType.DOWNLOAD_IMAGE_HTTP);
			Bundle bundle = new Bundle();
			bundle.putString("url", this.cityWeatherView.weatherIconUrl);
            // The headers carry the theme mode, the located city code, the auth headers and the
            // cookies. Later putAll entries overwrite earlier entries that have the same key.
            HashMap headers = new HashMap();
            headers.put("Current-Mode", ThemeHelper.getNightModeValue());
            headers.put("MunicipalityCode", ReaderPreferences.getLocationCityCode());
            headers.putAll(ErrorMessages.getAuthHeaders());
            headers.putAll(PicNewsHelper.getCookieHeaders(this.cityWeatherView.context));
            bundle.putSerializable("hesders", headers);
			downloadContentPresenter.sendRequestWithBundle(bundle);
		}else if("LOCATION_SUCCESScom.solritra.client".equalsIgnoreCase(action)){
			this.cityWeatherView.currentCityText.setText(ReaderPreferences.getLocationCityName());
		}
	}

	final CityWeatherView cityWeatherView;
}
