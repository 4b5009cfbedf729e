/*
 * Broadcast receiver that keeps the top title view in step with four actions, compared
 * case-insensitively. A title update stores the title under its channel and switches the view when
 * that channel is the one shown. The local-news resume action re-titles the current channel and
 * chooses the title mode. The weather data action fills in the city and temperature, and the icon
 * action sets the weather icon.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.StringUtils;

import java.util.HashMap;

final class TopTitleReceiver
  extends BroadcastReceiver
{
  final TopTitleView titleView;
  
  TopTitleReceiver(TopTitleView paramTopTitleView)
  {
    this.titleView = paramTopTitleView;
  }
  
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    String action = paramIntent.getAction();
    if ("MAIN_SCREEN_TOP_TITLE_UPDATE_NEWSPAPER_ETcom.solritra.client".equalsIgnoreCase(action))
    {
      String channel = paramIntent.getStringExtra("CHANNEL_NAVIGATION_VIEW");
      String title = paramIntent.getStringExtra("TOP_TITLE_VIEW");
      // The key is a fresh one-entry map holding only the channel. HashMap equality compares
      // entries, so any map with the same single entry finds this title.
      HashMap localHashMap = new HashMap();
      localHashMap.put("CHANNEL_NAVIGATION_VIEW", channel);
      this.titleView.pageVariables.put(localHashMap, title);
      // A null channel extra never matches, because equals returns false for null.
      if (this.titleView.channelId.equals(channel)) {
        this.titleView.switchChannel(channel);
      }
    }
    else
    {
      if ("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client".equalsIgnoreCase(action))
      {
        String newsChannelId = paramIntent.getStringExtra("NEWS_CHANNEL_ID");
        String channelTag = MainScreen.getInstance().getCurrentChannelTag();
        // An empty channel tag skips the title update, but the mode is still recalculated and
        // applied.
        if (!StringUtils.isEmpty(channelTag)) {
          this.titleView.updateTitleForChannel(channelTag);
        }
        // Only the news channel id "TT002" selects weather mode. A missing id or any other id
        // selects normal mode.
        if ((newsChannelId != null) && (newsChannelId.equals("TT002"))) {
          this.titleView.titleMode = TopTitleMode.TOP_TITLE_MODE_WEATHER;
        } else {
          this.titleView.titleMode = TopTitleMode.TOP_TITLE_MODE_NORMAL;
        }
        this.titleView.updateMode(this.titleView.titleMode);
        return;
      }
      if ("GET_WEATHER_JSONcom.solritra.client".equalsIgnoreCase(action))
      {
        String cityName = paramIntent.getExtras().getString("cityName");
        String str1 = paramIntent.getExtras().getString("temperature");
        paramIntent.getExtras().getString("weatherIcon");
        this.titleView.weatherCityView.setText(cityName);
        // The icon is cleared here and set again only by the separate icon broadcast.
        this.titleView.weatherIconView.setImageBitmap(null);
        // The temperature is shown with °C appended, so "21" is displayed as 21°C.
        this.titleView.weatherDetailView.setText(new StringBuilder(String.valueOf(str1)).append("°C").toString());
        // The city is also saved as the last selected city in the reader preferences.
        ReaderPreferences.setLastSelectedCity(cityName);
        this.titleView.updateMode(this.titleView.titleMode);
        return;
      }
      if ("GET_WEATHER_ICONcom.solritra.client".equalsIgnoreCase(action))
      {
        String weatherIcon = paramIntent.getExtras().getString("weatherIcon");
        // The icon extra is parsed as a URI and loaded into the icon view.
        this.titleView.weatherIconView.setImageURI(Uri.parse(weatherIcon));
      }
    }
  }
}
