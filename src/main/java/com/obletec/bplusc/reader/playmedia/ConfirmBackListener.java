/*
 * Back button of the mobile-data warning that MediaPlayLauncher.playWithConfirm shows. A click
 * only dismisses that dialog, so the player is not started.
 */
package com.obletec.bplusc.reader.playmedia;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * ConfirmBackListener .
 */
final class ConfirmBackListener implements
	    View.OnClickListener {
	final MediaPlayLauncher mediaLauncher;
	
	/**
	 * constructor of ConfirmBackListener .
	 * @param playLauncher
	 * @param playDialog
	 */
	ConfirmBackListener(MediaPlayLauncher playLauncher, AlertDialog2 playDialog) {
		mediaLauncher = playLauncher;
		dialog = playDialog;
	}
	
	/**
	 * dialog .
	 */
	private final AlertDialog2 dialog;
	
	/**
	 * onClick event .
	 * 
	 */
	public final void onClick(View v) {
	    dialog.dismiss();
	}
}
