/*
 * Static theme lookups shared by the reader. init stores the app Resources, setNightMode sets
 * nightModeValue, and the getters resolve ids, drawables and colours against both. nightModeValue
 * starts as "false" and is compared against "false", "0" and "true". getModeResourceId swaps in a
 * _silent or _night resource by name, and the drawable and colour getters prefer a same-named
 * entry from skinResources when it is non-null.
 */
package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obletec.bplusc.preferences.ReaderPreferences;

public final class ThemeHelper {

	private static Context appContext;
	private static Resources appResources;
	private static Resources skinResources;
	private static String skinPackageName;
	private static String nightModeValue = "false";
	
	public static int getModeResourceId(int ResId,String type,String name)
	{
		int Id=ResId;
	
			try{if("false".equals(nightModeValue))
			{
				Id=ResId;
			}
			else if("0".equals(nightModeValue))
			{
				// For example, name "bg" with mode "0" looks up "bg_silent" in the package
				// com.solritra.client. getIdentifier returns 0 when no such resource exists, and
				// the check below then falls back to ResId.
				Id=appResources.getIdentifier(name+"_silent",type,"com.solritra.client");
			}
			else if("true".equals(nightModeValue))
			{
				Id=appResources.getIdentifier(name+"_night",type,"com.solritra.client");
			}
			}
		  catch(Exception ex){
			  ex.printStackTrace();
		   }
		if(Id==0)
		{
			Id=ResId;	
		}
		return Id;
	}

	public static Drawable getThemeDrawable(int ResId) {
		if (skinResources != null) {
			// Skin lookup goes by entry name, so a skin replaces a drawable by holding one with
			// the same name. An id of 0 means there is no replacement and the app drawable is
			// used.
			String resourceName = appResources.getResourceEntryName(ResId);
			int id = skinResources.getIdentifier(resourceName,
					"drawable", skinPackageName);
			if (id == 0) {
				return appResources.getDrawable(ResId);
			} else {
				return skinResources.getDrawable(id);
			}
		} else if (appResources != null){
			return appResources.getDrawable(ResId);
		}
		// This is reached only while appResources is unset, that is, before init has been given a
		// non-null context.
		return null;
	}

	public static void init(Context context) {
		appContext = context;
		if (appContext != null) {
			appResources = appContext.getResources();
			ReaderPreferences.getSkinMode().equals("default");
		}
	}
	
	public static void setNightMode(String nightFlag) {
		if(nightFlag == "0")
		{
			nightModeValue = nightFlag;
		}
		else
		{
			// For any other flag its value is not used, and the mode is reloaded from
			// ReaderPreferences.getNightMode().
			nightModeValue = ReaderPreferences.getNightMode();
		}
	}
	
	public static boolean isNightMode() {
		return "true".equals(nightModeValue);
	}

	public static int getNightModeVisibility() {
		return "true".equals(nightModeValue) ? View.VISIBLE : View.GONE;
	}
	
	public static int getThemeColor(int ResId) {
		if (skinResources != null) {
			String resourceName = appResources.getResourceEntryName(ResId);
			int colorId = skinResources.getIdentifier(resourceName, "color",
					skinPackageName);
			if (colorId == 0) {
				return appResources.getColor(ResId);
			} else {
				return skinResources.getColor(colorId);
			}
		} else if (appResources != null) {
			return appResources.getColor(ResId);
		} else {
			// Colour 0 is returned while appResources is unset.
			return 0;
		}
	}
	
	public static String getNightModeValue() {
		return nightModeValue;
	}
	
	public static int getNightModeIndex() {
		// The index is 0 for "false" or any unrecognised value, 1 for "0" and 2 for "true".
		int index = 0;
		if (!"false".equals(nightModeValue)) {
			if ("0".equals(nightModeValue)) {
				index = 1;
			} else if ("true".equals(nightModeValue)) {
				index = 2;
			}
		}
		return index;
	}
}
