/*
 * Confirm button of the mobile-data warning in MediaPlayLauncher.playWithConfirm. A click closes
 * the dialog and starts the player with the parameter map captured when the dialog was built.
 */
package com.obletec.bplusc.reader.playmedia;

import android.view.View;

import com.obletec.bplusc.reader.ui.AlertDialog2;

import java.util.HashMap;

/**
 * ConfirmPlayWithParamsListener .
 */
final class ConfirmPlayWithParamsListener implements
	    View.OnClickListener {
	final MediaPlayLauncher mediaLauncher;
	
	/**
	 * Player parameters.
	 */
	private final HashMap params;
	
	/**
	 * dialog .
	 */
	private final AlertDialog2 dialog;
	
	/**
	 * Constructor of ConfirmPlayWithParamsListener .
	 * @param playLauncher
	 * @param playDialog
	 * @param map
	 */
	ConfirmPlayWithParamsListener(MediaPlayLauncher playLauncher, AlertDialog2 playDialog,
			HashMap map) {
		mediaLauncher = playLauncher;
		dialog = playDialog;
		params = map;
	}
	
	/**
	 * onClick event .
	 */
	public final void onClick(View v) {
		dialog.dismiss();
		// The launcher's context field was set by playWithConfirm before this dialog was shown.
		mediaLauncher.startPlayer(mediaLauncher.context, params);
	}
}
