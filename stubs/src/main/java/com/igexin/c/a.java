package com.igexin.c;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.SdkMainService;

/**
 * Stand-in for the push SDK's manager (obfuscated com.igexin.c.a, the PushManager). Each call is
 * handed to the SDK service, which works it through its message handler.
 */
public final class a {

	private static a instance;

	public static a a() {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	/** Initialises push for the app: the service registers it, delivers its client id, and delivers to it again. */
	public final void a(Context context) {
		send(context, 11003, null);
		c(context);
	}

	/** Turns push off: payloads are no longer delivered to this app. */
	public final void b(Context context) {
		send(context, 11001, "com.gexin.action.unbind");
	}

	/** Turns push on: payloads are delivered to this app. */
	public final void c(Context context) {
		send(context, 11001, "com.gexin.action.bind");
	}

	/** Reconnects the push connection after a network change. */
	public final void d(Context context) {
		send(context, 11002, null);
	}

	private static void send(Context context, int what, String action) {
		Intent intent = new Intent(context, SdkMainService.class).setAction(action);
		intent.putExtra("what", what);
		intent.putExtra("appID", context.getPackageName());
		context.startService(intent);
	}
}
