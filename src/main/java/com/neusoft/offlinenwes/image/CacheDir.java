package com.neusoft.offlinenwes.image;

import java.io.File;

/**
 * A folder that holds cached pictures. A relative one is placed by CacheDirs.
 */
public final class CacheDir {
	final File dir;

	public CacheDir(String path) {
		dir = new File(path);
	}
}
