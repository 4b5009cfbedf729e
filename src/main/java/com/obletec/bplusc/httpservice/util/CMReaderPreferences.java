/*
 * Opens the "CMReader" preferences of package com.obletec.bplusc through a package context (flag 2
 * is CONTEXT_IGNORE_SECURITY, mode 1 is MODE_WORLD_READABLE), and returns null when that package
 * is absent.
 */
package com.obletec.bplusc.httpservice.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.obletec.bplusc.httpservice.download.AppInfo;

public final class CMReaderPreferences {

	public static SharedPreferences getPreferences() {
		SharedPreferences preference = null;
		try {
			Context targetContext = AppInfo.getContext().createPackageContext("com.obletec.bplusc", 2);
			preference = targetContext.getSharedPreferences("CMReader", 1);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
		return preference;
	}
}
