/*
 * Receives download results for CityWeatherView and tells two kinds apart by URL. When a result's
 * URL matches weatherIconUrl, the downloaded file is parsed as XML, the text of each div is read
 * as JSON weather data, and the city, temperature and icon are applied. Applying them updates the
 * list selection and preferences, sends a weather broadcast and starts the icon image download,
 * whose result comes back to this same handler. Any other result that has a file path is treated
 * as the icon image and announced in its own broadcast.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.obletec.bplusc.database.PaperCatalogManager;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.util.CityList;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class WeatherIconHandler extends Handler {
	WeatherIconHandler(CityWeatherView cityWeatherView){
		this.cityWeatherView = cityWeatherView;
	}
    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Only message code 20 is acted on; any other code does nothing beyond the base handling.
        if (message.what == 20) {
            Bundle bundle = message.getData();
            String atring = bundle.getString("image_path");
            // The image_uri decides the branch: a result whose URL equals the stored request URL
            // is the weather reply, which RegionChangeReceiver requested.
            if (this.cityWeatherView.weatherIconUrl.equals(bundle.getString("image_uri"))) {
		        InputStreamReader reader = null;
		        try {
		        	XmlPullParser localXmlPullParser = Xml.newPullParser();
		        	reader = new InputStreamReader(new FileInputStream(atring));
		        	localXmlPullParser.setInput(reader);
		        	// Walks every parse event to the end of the document, so several divs would be
		        	// applied in order, with the last one winning.
		        	for (int i = localXmlPullParser.getEventType();
		        			i != XmlPullParser.END_DOCUMENT; 
		        			i = localXmlPullParser.next()){
		        		switch (i) {
		        		case XmlPullParser.START_TAG :
		        			if (localXmlPullParser.getName().equals("div")) {
		        				// nextText requires the div to hold only text; otherwise the
		        				// parser throws and the rest of the document is skipped by the
		        				// outer catch.
		        				String string = localXmlPullParser.nextText();
				                try {
				                	JSONObject jsonObject = new JSONObject(string);
				                	// optString returns an empty string for a missing key instead
				                	// of throwing, so a reply with missing fields still updates
				                	// the selection and preferences with empty values.
				                	String cityName = jsonObject.optString("area");
				                	String cityCode = jsonObject.optString("citycode");
				                	String weatherIcon = jsonObject.optString("weatherIcon");
				                	String temperature = jsonObject.optString("temperature");
				                	this.cityWeatherView.cityUrl = jsonObject.optString("cityURL");
				                    CityList.getInstance();
				                    // The selection follows the city the server reports, and the
				                    // list is redrawn so the adapter highlights whichever row
				                    // indexOfCode maps that code to.
				                    this.cityWeatherView.selectedCityIndex = CityList.indexOfCode(cityCode);
				                    this.cityWeatherView.cityAdapter.notifyDataSetChanged();
				                    PaperCatalogManager localPaperCatalogManager = PaperCatalogManager.getInstance(this.cityWeatherView.context);
				                    localPaperCatalogManager.updateLocalChannelName(cityName);
				                    ReaderPreferences.setLastSelectedCityCode(cityCode);
				                    ReaderPreferences.setLastSelectedCity(cityName);
				                    // optString never returns null here, so the empty-string check
				                    // is what decides whether the broadcast and the icon download
				                    // run.
				                    if ((cityName != null) && (!cityName.equals(""))){
				                        Intent localIntent = new Intent("GET_WEATHER_JSONcom.solritra.client");
				                        localIntent.putExtra("cityName", cityName);
				                        localIntent.putExtra("linkUrl",this.cityWeatherView.cityUrl);
				                        localIntent.putExtra("weatherIcon", weatherIcon);
				                        localIntent.putExtra("temperature", temperature);
				                        this.cityWeatherView.context.sendBroadcast(localIntent);
				                        // Reuses the view's handler, so the icon result comes back
				                        // through handleMessage and takes the image branch
				                        // whenever its URL differs from weatherIconUrl.
				                        DownloadContentPresenter localDownloadContentPresenter = new DownloadContentPresenter(this.cityWeatherView.context, this.cityWeatherView.weatherHandler, DownloadType.DOWNLOAD_IMAGE_HTTP);
				                        Bundle localBundle2 = new Bundle();
				                        // The icon value is appended to a fixed base URL, so it is
				                        // expected to be a server path. No headers are added to
				                        // this request.
				                        localBundle2.putString("url", "http://wap.reader.example" + weatherIcon);
				                        localDownloadContentPresenter.sendRequestWithBundle(localBundle2);
				                    }
				                } catch (JSONException localJSONException) {
				                	// A malformed div skips only that div; parsing continues with
				                	// the next event.
				                	localJSONException.printStackTrace();
				                }
		        			}
		        		}
		        	}
		        } catch (FileNotFoundException localFileNotFoundException) {
		        	localFileNotFoundException.printStackTrace();
		        } catch (XmlPullParserException localXmlPullParserException) {
		        	localXmlPullParserException.printStackTrace();
		        } catch (IOException localIOException) {
		        	localIOException.printStackTrace();
		        } finally {
		        	// Closing in finally releases the file even when parsing fails partway.
		        	if (reader != null) {
		        		try {
		        			reader.close();
		        		} catch (IOException localCloseException) {
		        			localCloseException.printStackTrace();
		        		}
		        	}
		        }
            } else if (atring != null) {
                // A non-matching result that has a path is treated as the weather icon image, and
                // its local file path is forwarded by broadcast.
                Intent localIntent = new Intent("GET_WEATHER_ICONcom.solritra.client");
                localIntent.putExtra("weatherIcon", atring);
                this.cityWeatherView.context.sendBroadcast(localIntent);
            }
        }
    }
    final CityWeatherView cityWeatherView;
}
