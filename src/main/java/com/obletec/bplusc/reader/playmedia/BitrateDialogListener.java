/*
 * Applies a choice from the player's bitrate dialog. Entry 0 turns on automatic switching; any
 * other entry switches to one video track by id. The bitrate button is relabelled, and a paused
 * player's controls are reset to their playing look.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.DialogInterface;

import com.solritra.client.R;

/**
 * BitrateDialogListener .
 */
final class BitrateDialogListener implements
	    DialogInterface.OnClickListener {
	final PEPlayerActivity activity;
	
	/**
	 * BitrateDialogListener constructor .
	 * @param playerActivity
	 */
	BitrateDialogListener(PEPlayerActivity playerActivity) {
		activity = playerActivity;
	}
	
	/**
	 * onClick .
	 * @param dialog
	 * @param item
	 */
	public final void onClick(DialogInterface dialog, int item) {
	    if ((activity.videoTrackCount > 1) && !activity.ended && activity.player != null) {
	    	// Entry 0 is "auto", so later entries are shifted by one: item 2 selects
	    	// videoTrackIds[1].
	    	if (item == 0) {
	    		// auto
			activity.player.PEPlayer_SetParam(210073166, 0);
	    		activity.bpsButton.setText("auto");
	    	} else {
	    		activity.player.PEPlayer_SetParam(210073166, 1);
		        activity.player.PEPlayer_Switch(204309409, activity.videoTrackIds[item - 1]);
		        activity.bpsButton.setText("" + activity.videoTrackIds[item - 1]);
	    	}

	        if (activity.paused) {
	            activity.playPauseButton.setBackgroundResource(R.drawable.pause);
	            activity.floatPlayPauseButton.setBackgroundResource(R.drawable.pause);
	            activity.paused = false;
	        }
	    }
	}
}
