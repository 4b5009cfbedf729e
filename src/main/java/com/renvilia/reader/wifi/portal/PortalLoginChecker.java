/*
 * Holds the probe and attempt limit that LoginCheckThread reads, and starts one new thread per
 * checkLogin call.
 */
package com.renvilia.reader.wifi.portal;

import android.os.Handler;

public final class PortalLoginChecker
{
	static PortalProbe probe = new PortalProbe();
	
	static int	      maxAttempts = 3;
	
	public static void checkLogin(final Handler handler)
	{
		Thread thread = new LoginCheckThread(handler);
		thread.start();
	}
}
