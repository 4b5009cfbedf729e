/*
 * Makes picture cache folders inside the application's cache folder, creates them on disk, and
 * returns their full path.
 */
package com.neusoft.offlinenwes.image;

import android.content.Context;

import java.io.File;

/**
 * Places picture cache folders under the application's cache folder.
 */
public final class CacheDirs {

	public static CacheDir create(Context context, CacheDir cacheDir) {
		File dir = new File(context.getCacheDir(), cacheDir.dir.getPath());
		dir.mkdirs();
		return new CacheDir(dir.getPath());
	}

	public static CacheDir getDir(Context context, String name) {
		// A name such as "thumbs" becomes the folder thumbs inside the application's cache folder.
		return create(context, new CacheDir(name));
	}
}
