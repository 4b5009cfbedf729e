/*
 * Applies an audio track choice from the player's dialog. It acts only with more than one track,
 * playback not ended and a player present. It then switches by the chosen name, labels the track
 * button, and resets a paused UI to its playing look.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.DialogInterface;

import com.solritra.client.R;

/**
 * TrackDialogListener .
 */
final class TrackDialogListener implements
	    DialogInterface.OnClickListener {
	final PEPlayerActivity activity;
	
	/**
	 * constructor of TrackDialogListener.
	 * @param playerActivity
	 */
	TrackDialogListener(PEPlayerActivity playerActivity) {
		activity = playerActivity;
	}
	
	/**
	 * Click event.
	 */
	public final void onClick(DialogInterface dialog, int item) {
	    if ((activity.audioTrackCount > 1) && (activity.ended == false) && activity.player != null) {
	        // item indexes audioTrackNames directly, with no offset, unlike BitrateDialogListener.
	        activity.player.PEPlayer_Switch(192735132, activity.audioTrackNames[item]);
	        activity.trackButton.setText(activity.audioTrackNames[item]);

	        if (activity.paused) {
	            activity.playPauseButton.setBackgroundResource(R.drawable.pause);
	            activity.floatPlayPauseButton.setBackgroundResource(R.drawable.pause);
	            activity.paused = false;
	        }
	    }
	}
	
}
