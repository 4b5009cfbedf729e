/*
 * Click handler for the play/pause button that toggles playback, or restarts from the start once
 * playback has ended. It first enables the float seek bar and shows the surface, then updates the
 * paused and ended flags and both buttons' icons.
 */
package com.obletec.bplusc.reader.playmedia;

import android.view.View;

import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

/** Class to handle events when user click the play/pause button*/
final class PlayPauseClickListener implements View.OnClickListener
{
    final PEPlayerActivity activity;

    PlayPauseClickListener(PEPlayerActivity peplayeractivity)
    {
        activity = peplayeractivity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.floatSeekBar.setEnabled(true);
        if (activity.surfaceView != null)
        {
        	activity.surfaceView.setVisibility(View.VISIBLE);
        }
        if (!activity.ended)
        {
            if (!activity.paused)
            {
                // Only a return of 0 from PEPlayer_Pause, or no player at all, moves the UI to the
                // paused state; any other result leaves the flags and icons as they were.
                if (activity.player == null || activity.player.PEPlayer_Pause() == 0)
                {
                	activity.paused = true;
                	activity.showFpsView();
                	activity.playPauseButton.setBackgroundResource(R.drawable.play);
                	activity.floatPlayPauseButton.setBackgroundResource(R.drawable.play);
                }
            }
            else
            {
            	activity.hideLockView();
            	// The same rule holds for resuming: flags and icons change only when PEPlayer_Play
            	// returns 0 or there is no player.
            	if (activity.player == null || activity.player.PEPlayer_Play() == 0)
            	{
            		Logger.debug("PEPlayerActivity", "btn to call play click");
            		activity.paused = false;
            		if (activity.fpsTextView != null)
            		{
            			activity.fpsTextView.setText("");
            		}
            		activity.playPauseButton.setBackgroundResource(R.drawable.pause);
            		activity.floatPlayPauseButton.setBackgroundResource(R.drawable.pause);
            	}
            }
        }
        else
        {
        	// After the end, a click rewinds to position 0 and marks playback as running, then
        	// hides the lock and controller views.
        	activity.ended = false;
        	activity.paused = false;
        	if (activity.player != null)
        	{
        		activity.player.PEPlayer_SeekTo(0);
        	}
        	activity.playPauseButton.setBackgroundResource(R.drawable.pause);
        	activity.floatPlayPauseButton.setBackgroundResource(R.drawable.pause);
        	activity.hideLockView();
        	activity.hideControllerView();
        }
    }
}
