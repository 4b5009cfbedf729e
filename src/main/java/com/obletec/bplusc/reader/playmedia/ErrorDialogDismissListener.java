/*
 * OK button of the no-network notice that MediaPlayLauncher.playWithConfirm shows. A click only
 * dismisses the notice, so that attempt starts no playback.
 */
package com.obletec.bplusc.reader.playmedia;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * ErrorDialogDismissListener .
 */
final class ErrorDialogDismissListener implements
	    View.OnClickListener {
	final MediaPlayLauncher mediaLauncher;
	
	/**
	 * AlertDialog2
	 */
	private final AlertDialog2 dialog;
	
	/**
	 * constructor of ErrorDialogDismissListener .
	 * @param playLauncher
	 * @param playDialog
	 */
	ErrorDialogDismissListener(MediaPlayLauncher playLauncher, AlertDialog2 playDialog) {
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
