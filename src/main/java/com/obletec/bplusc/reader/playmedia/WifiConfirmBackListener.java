/*
 * Back button of the mobile-data warning in MediaPlayLauncher.play. A click only dismisses the
 * dialog, so the stream URL lookup never runs.
 */
package com.obletec.bplusc.reader.playmedia;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * WifiConfirmBackListener .
 */
final class WifiConfirmBackListener implements
	    View.OnClickListener {
	final MediaPlayLauncher mediaLauncher;
	
	/**
	 * dialog.
	 */
	private final AlertDialog2 dialog;
	
	/**
	 * constructor of WifiConfirmBackListener .
	 * @param playLauncher
	 * @param playDialog
	 */
	WifiConfirmBackListener(MediaPlayLauncher playLauncher, AlertDialog2 playDialog) {
		mediaLauncher = playLauncher;
		dialog = playDialog;
	}
	
	/**
	 * onClick .
	 */
	public final void onClick(View v) {
	    dialog.dismiss();
	}
}
