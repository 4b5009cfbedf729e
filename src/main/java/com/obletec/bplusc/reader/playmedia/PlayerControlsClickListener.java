/*
 * Dispatches clicks on the player's control buttons by view id, acting directly on
 * PEPlayerActivity's fields. The back button cancels a pending delayed start, releases the player
 * and finishes the activity. Every other action runs only while NetworkMonitor reports a
 * connection, after the surface view is shown and the lock view hidden. Play/pause toggles the
 * player and the paused flag, and rewinds to 0 once playback has ended. The bitrate, audio track
 * and subtitle buttons open dialogs 0, 1 and 2 when there is something to choose.
 */
package com.obletec.bplusc.reader.playmedia;

import android.view.View;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

/**
 * 本类是描述播放器上按钮点击事件回调的内部类 .
 */
final class PlayerControlsClickListener implements View.OnClickListener {
	final PEPlayerActivity activity;

	/**
	 * Constructor
	 */
	PlayerControlsClickListener(PEPlayerActivity playerActivity) {
		activity = playerActivity;
	}

	/**
	 * Click事件按钮 .
	 * 
	 * @param v
	 */
    public final void onClick(View v) {
        if(v.getId() == R.id.videoplayer_back){
        	if(activity.settings.getCurrentIndex() == 1&&activity.delayedHandler != null){
        		activity.delayedHandler.removeCallbacks(activity.delayedStartRunnable); // stop video delayed play
                        PEPlayerActivity.clearDelayedHandler(activity);
        	}
            if (activity.player != null) {
                activity.player.PEPlayer_Release();
                PEPlayerActivity.clearPlayer(activity);
            }
            activity.finish();
        }

        // The back branch does not return. After finish() a back click still reaches this check
        // and can show the surface view and hide the lock view, but no later id test matches it.
        NetworkMonitor.getInstance(activity.activityContext);
        if (NetworkMonitor.isNetworkConnected()) {
            if (activity.surfaceView != null) {
                activity.surfaceView.setVisibility(View.VISIBLE); // force the surface view to be shown
            }

            activity.hideLockView();

            if ((v.getId() == R.id.play_pause) || (v.getId() == R.id.float_play_pause)) {
                activity.floatSeekBar.setEnabled(true);
                if (activity.ended == false) {
                    if (activity.paused == false) {
                        if (activity.player != null) {
                            // A non-zero result from PEPlayer_Pause ends the click with paused and
                            // the icons unchanged. With no player, the UI still switches to
                            // paused.
                            if (activity.player.PEPlayer_Pause() != 0) {
                                return;
                            }
                        }
                        activity.paused = true;
                        activity.controlHandler.removeMessages(11);
                        activity.playPauseButton.setBackgroundResource(R.drawable.play);
                        activity.floatPlayPauseButton.setBackgroundResource(R.drawable.play);
                    } else {
                        if (activity.player != null) {
                            if (activity.player.PEPlayer_Play() != 0) {
                                return;
                            }
                        }
                        Logger.debug("PEPlayerActivity", "btn to call play click");
                        activity.paused = false;
                        if (activity.fpsTextView != null) {
                            activity.fpsTextView.setText("");
                        }
                        activity.playPauseButton.setBackgroundResource(R.drawable.pause);
                        activity.floatPlayPauseButton.setBackgroundResource(R.drawable.pause);
                    }
                } else {
                    // After the end, a click rewinds: ended and paused are cleared, the player
                    // seeks to 0 and the controller is hidden.
                    activity.ended = false;
                    activity.paused = false;
                    if (activity.player != null) {
                        activity.player.PEPlayer_SeekTo(0);
                    }
                    activity.playPauseButton.setBackgroundResource(R.drawable.pause);
                    activity.floatPlayPauseButton.setBackgroundResource(R.drawable.pause);
                    activity.hideControllerView();
                }
            }
            if ((v.getId() == R.id.top_window_bps)) {
                // Bitrate and audio dialogs need more than one track, but subtitles need only one,
                // because that dialog also offers an off entry past the names.
                if ((!activity.ended) && (activity.videoTrackCount > 1)) {
                    activity.showDialog(0);
                }
            }
            if ((v.getId() == R.id.top_window_track)) {
                if ((!activity.ended) && (activity.audioTrackCount > 1)) {
                    activity.showDialog(1);
                }
            }
            if ((v.getId() == R.id.top_window_subtitle)) {
                if ((activity.ended == false) && (activity.subtitleTrackCount > 0)) {
                    activity.showDialog(2);
                }
            }
        }
    }
}
