/*
 * Keeps every link and redirect inside the CityWeatherView's own web view: it loads the URL there
 * and returns true to mark the navigation as handled.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RegionWebViewClient extends WebViewClient {
	
	private RegionWebViewClient(CityWeatherView cityWeatherView) {
		this.cityWeatherView = cityWeatherView;
	}
	
	RegionWebViewClient(CityWeatherView cityWeatherView,byte b){
		this(cityWeatherView);
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		cityWeatherView.webView.loadUrl(url);
	    return true;
	}
	
	final CityWeatherView cityWeatherView;
}
