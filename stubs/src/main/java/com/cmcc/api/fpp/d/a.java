/*
 * Stand-in for the operator positioning SDK's locator (com.cmcc.api.fpp.d.a), which no registry
 * serves. It locates through the platform: the last known position of the network provider (and
 * of GPS when the option asks for it), turned into a place by android.location.Geocoder; the
 * place's postal code stands for the city code and its locality for the city name.
 */
package com.cmcc.api.fpp.d;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class a {
	private final Context context;
	private com.cmcc.api.fpp.c.b option;
	private boolean active = true;

	public a(Context context) {
		this.context = context;
	}

	/** Sets the options. */
	public void a(com.cmcc.api.fpp.c.b option) {
		this.option = option;
	}

	/** Pauses locating. */
	public void b() {
		active = false;
	}

	/** Resumes locating. */
	public void c() {
		active = true;
	}

	/** Stops locating. */
	public void a() {
		active = false;
	}

	/** Locates now; the result's code is null when no position or place is known. */
	public com.cmcc.api.fpp.c.a f() throws SAXException, ParserConfigurationException {
		// The device's location service, as the application sees it.
		LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null && option != null && option.gps) {
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (!active || location == null) {
			return new com.cmcc.api.fpp.c.a(null, null);
		}
		try {
			List<Address> places = new Geocoder(context).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (places != null && !places.isEmpty()) {
				return new com.cmcc.api.fpp.c.a(places.get(0).getPostalCode(), places.get(0).getLocality());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new com.cmcc.api.fpp.c.a(null, null);
	}
}
