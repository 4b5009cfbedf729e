/*
 * OK button of the no-network notice raised by MediaPlayLauncher.play. A click only dismisses the
 * notice, so the stream URL is not requested for that attempt.
 */
package com.obletec.bplusc.reader.playmedia;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * NetworkErrorDismissListener .
 */
final class NetworkErrorDismissListener implements
	    View.OnClickListener {
	final MediaPlayLauncher mediaLauncher;
	
	/**
	 * dialog 
	 */
	private final AlertDialog2 dialog;
	
	/**
	 * NetworkErrorDismissListener constructor .
	 * @param playLauncher
	 * @param playDialog
	 */
	NetworkErrorDismissListener(MediaPlayLauncher playLauncher, AlertDialog2 playDialog) {
		mediaLauncher = playLauncher;
		dialog = playDialog;
	}
	
	/**
	 * onClick event .
	 */
	public final void onClick(View v) {
	    dialog.dismiss();
	}
}
