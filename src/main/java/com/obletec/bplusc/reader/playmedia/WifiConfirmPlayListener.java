/*
 * Confirm button of the mobile-data warning in MediaPlayLauncher.play. A click closes the dialog
 * and runs requestStreamUrl with the context and lookup URL captured when the dialog was built.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.Context;
import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * WifiConfirmPlayListener .
 */
final class WifiConfirmPlayListener implements
	    View.OnClickListener {
	final MediaPlayLauncher mediaLauncher;
	
	/**
	 * AlertDialog2
	 */
	private final AlertDialog2 dialog;
	
	/**
	 * context
	 */
	private final Context context;
	
	/**
	 * url
	 */
	private final String url;
	
	/**
	 * constructor of WifiConfirmPlayListener .
	 * @param playLauncher
	 * @param playDialog
	 * @param alertContext
	 * @param alertUrl
	 */
	WifiConfirmPlayListener(MediaPlayLauncher playLauncher, AlertDialog2 playDialog,
			Context alertContext, String alertUrl) {
		mediaLauncher = playLauncher;
		dialog = playDialog;
		context = alertContext;
		url = alertUrl;
	}
	
	/**
	 * onClick.
	 */
	public final void onClick(View v) {
		dialog.dismiss();
		// Click callbacks run on the UI thread, so requestStreamUrl moves its HTTP work to a new
		// thread and returns at once.
		mediaLauncher.requestStreamUrl(context, url);
	}
}
