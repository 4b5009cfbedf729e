package com.igexin.sdk;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;

import java.util.UUID;

/**
 * Stand-in for the push SDK's registration task (obfuscated com.igexin.sdk.d): gives this install
 * a client id once (kept across runs), records the app in table_appinfo, and delivers the client
 * id to the app.
 */
final class d {

	private final SdkMainService service;

	d(SdkMainService service) {
		this.service = service;
	}

	final void c() {
		SharedPreferences prefs = service.getSharedPreferences("igexin", 0);
		String cid = prefs.getString("cid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("cid", cid).commit();
		}
		sdk.b.a.a.c.h.clientId = cid;
		String appId = service.getPackageName();
		sdk.b.a.a.c.d.l = appId;
		sdk.b.a.a.c.d.m = appKey();
		Cursor cursor = service.z.a("table_appinfo", new String[] {"appid"}, new String[] {appId}, null);
		try {
			if (cursor.getCount() == 0) {
				ContentValues values = new ContentValues();
				values.put("appid", appId);
				values.put("pkgname", service.getPackageName());
				service.z.a("table_appinfo", values);
			}
		} finally {
			cursor.close();
		}
		service.sendBroadcast(service.appIntent(10002).putExtra("clientid", cid));
	}

	/** The app key from the manifest meta-data PUSH_APPKEY, or null. */
	private String appKey() {
		try {
			ApplicationInfo info = service.getPackageManager().getApplicationInfo(service.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("PUSH_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
