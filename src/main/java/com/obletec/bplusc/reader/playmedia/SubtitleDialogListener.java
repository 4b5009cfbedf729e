/*
 * Applies a subtitle choice from the player's dialog. An index inside subtitleNames switches to
 * that subtitle, and any index past the list turns subtitles off. clearSubtitle runs on every
 * click, even when the guard skips the switch.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.DialogInterface;

import com.solritra.client.R;

/**
 * SubtitleDialogListener .
 */
final class SubtitleDialogListener implements
	    DialogInterface.OnClickListener {
	final PEPlayerActivity activity;
	
	/**
	 * SubtitleDialogListener constructor .
	 * @param playerActivity
	 */
	SubtitleDialogListener(PEPlayerActivity playerActivity) {
		activity = playerActivity;
	}
	
	/**
	 * onClick event .
	 */
	public final void onClick(DialogInterface dialog, int item) {
	    if ((activity.subtitleTrackCount > 0) && (activity.ended == false) && activity.player != null) {
	    	// The off entry follows the names: with three subtitles, item 3 passes an empty name
	    	// and shows the close label.
	    	if (item >= activity.subtitleTrackCount){
	    		activity.player.PEPlayer_Switch(494716828, "");
	    		activity.subtitleButton.setText(R.string.mn_videoplayer_close);
	    	} else {
	    		activity.player.PEPlayer_Switch(494716828, activity.subtitleNames[item]);
		        activity.subtitleButton.setText(activity.subtitleNames[item]);
	    	}
	    	
	    }
	    activity.clearSubtitle();
	}
}
