/*
 * Panel view that combines a current-location header, a selectable city list and a web view that
 * posts the chosen region; the web view is created here but not added to the layout. The
 * constructor loads the city list, registers a RegionChangeReceiver for several broadcast actions,
 * restores the last selected city as the list selection, wires the adapter, click listeners and
 * web view client, and loads the region page once. The package-private fields are shared state:
 * CityListAdapter, CityItemClickListener, RegionChangeReceiver and WeatherIconHandler read and
 * write cities, selectedCityIndex, webView and the weather URLs directly. The receiver stays
 * registered on the passed context until unregisterReceivers is called.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.CityList;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;

import java.util.ArrayList;

/**
 * Top part shows the location, bottom part is the city selector.
 */
public final class CityWeatherView extends RelativeLayout implements UiRefreshable {

    public CityWeatherView(Context context) {
        super(context);
        // Both helpers keep a back-reference to this view. The handler binds to the looper of the
        // thread running this constructor, so weather results are handled on that thread.
        this.weatherHandler = new WeatherIconHandler(this);
        this.regionReceiver = new RegionChangeReceiver(this);
        this.context = context;
        CityList.getInstance();
        this.cities = CityList.getCities();
        // Runs before the ReaderPreferences reads later in this constructor (the last selected
        // city code and the location city name).
        ReaderPreferences.initPreferences(this.context);
        // Among these actions, RegionChangeReceiver acts only on the connectivity, identity,
        // city-change and location-success ones.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CHANNEL_SWITCH_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("MAIN_SCREEN_VIEW_MODE_IS_CONTENT_DISPLAY_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("action_identity_change");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("LOCATION_SUCCESScom.solritra.client");
		this.context.registerReceiver(this.regionReceiver, intentFilter);

        CityList.getInstance();
        // Restores the highlighted row from the saved city code before the adapter is attached, so
        // the first draw already shows it.
        this.selectedCityIndex = CityList.indexOfCode(ReaderPreferences.getLastSelectedCityCode());
        LayoutInflater.from(this.context).inflate(R.layout.personal_page_new, this);
        this.cityListView = ((ListView) findViewById(R.id.personal_new_citylist));
        // Must be assigned before updateUIResource runs at the end of the constructor, because
        // that method calls notifyDataSetChanged on it.
        this.cityAdapter = new CityListAdapter(this,(byte)0);
        this.cityListView.setAdapter(cityAdapter);
        // A zero cache color hint turns off the list's solid scrolling cache color, so the themed
        // list background stays visible while scrolling.
        this.cityListView.setCacheColorHint(0);
        this.cityListView.setOnItemClickListener(new CityItemClickListener(this,(byte)0));
        this.currentCityText = ((TextView) findViewById(R.id.personal_new_city_current));
        this.currentCityText.setText(ReaderPreferences.getLocationCityName());
        this.webView = new JSWebView(this.context);
        // RegionWebViewClient keeps every navigation inside this same web view.
        this.webView.setWebViewClient(new RegionWebViewClient(this,(byte)0));
        this.webView.loadUrl("http://wap.reader.example/bbc/p/setUserRegion.jsp?vt=3");
        findViewById(R.id.personal_new_city_location_layout).setOnClickListener(new LocationClickListener(this));
        this.topView = findViewById(R.id.personal_new_top);
		// Must run after the views above exist, because it dereferences topView, cityListView and
		// currentCityText.
		updateUIResource();
    }
	/**
	 * The owner calls this when discarding the view; the receiver was registered on the
	 * constructor's context.
	 */
	public void unregisterReceivers() {
		this.context.unregisterReceiver(this.regionReceiver);
	}
	/**
	 * Re-resolves each themed drawable and color through ThemeHelper and refreshes the list, so
	 * calling it after a theme mode change restyles the whole panel.
	 */
	@Override
	public void updateUIResource() {
		this.cityAdapter.notifyDataSetChanged();
		((ImageView)findViewById(R.id.personal_new_city_location)).setBackgroundResource
		(ThemeHelper.getModeResourceId(R.drawable.rightview_location, "drawable", "rightview_location"));
		((TextView)findViewById(R.id.personal_new_city_text)).setTextColor(this.getResources().
    			getColor(ThemeHelper.getModeResourceId(R.color.channel_navigator_name_textcolor, "color", "channel_navigator_name_textcolor")));
		topView.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.rightview_top_bg, "drawable", "rightview_top_bg"));
		cityListView.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.rightview_bottom_bg, "drawable", "rightview_bottom_bg"));
		this.currentCityText.setTextColor(this.getResources().
    			getColor(ThemeHelper.getModeResourceId(R.color.channel_navigator_name_textcolor, "color", "channel_navigator_name_textcolor")));
	}
	
    Context context;
    TextView currentCityText;
    CityListAdapter cityAdapter;
    private ListView cityListView;
    WebView webView;
    /**
     * Row highlighted by CityListAdapter; written by the city click listener and by the weather
     * handler.
     */
    int selectedCityIndex;
    ArrayList cities;
    /**
     * Link taken from the latest weather reply and forwarded in the weather broadcast.
     */
    String cityUrl;
    /**
     * URL of the latest weather info request. WeatherIconHandler compares each download's
     * image_uri with it to tell the weather reply apart from icon images.
     */
    String weatherIconUrl;
    private View topView;
    private BroadcastReceiver regionReceiver;
    Handler weatherHandler;
}
