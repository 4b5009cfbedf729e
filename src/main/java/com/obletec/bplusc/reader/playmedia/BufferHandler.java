/*
 * Turns buffering-percentage messages into on-screen state for the player activity, acting only
 * while the activity's foreground and playable flags are both set. Below 100 it shows the buffer
 * label with the percent. At 100 or more it resumes a suitable player, restores the controls and
 * clears the text.
 */
package com.obletec.bplusc.reader.playmedia;

import android.os.Handler;
import android.os.Message;

import com.solritra.client.R;

/** Handler for Playback Buffer message */
final class BufferHandler extends Handler
{
    final PEPlayerActivity activity;

    BufferHandler(PEPlayerActivity peplayeractivity)
    {
    	activity = peplayeractivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
    	if (activity.foreground && activity.playable)
        {
            // message.what carries the buffering percentage; for example, 42 shows the buffer
            // label followed by 42%.
            int buffering = message.what;
            if (buffering < 100)
            {
            	activity.showFpsView();
                if (activity.fpsTextView != null)
                {
                    activity.fpsTextView.setText((new StringBuilder()).append(activity.getString(R.string.mn_videoplayer_buffer)).append(buffering).append("%").toString());
                }
            }
            else
            {
            	// Playback resumes only when durationMs exceeds 1000, a player exists and its
            	// state is neither 4 nor 5; otherwise the text is just cleared.
            	if ((activity.durationMs > 1000 && activity.player != null) && (activity.player.PEPlayer_GetState() != 5 && activity.player.PEPlayer_GetState() != 4))
            	{
            		if (activity.foreground && activity.playable)
                    {
            			if (activity.player != null)
            			{
            				activity.hideLockView();
            				if (activity.surfaceView != null && !activity.surfaceView.isShown())
            				{
            					// onUserPresent hides the surface, so it is made visible again
            					// before play resumes.
            					activity.surfaceView.setVisibility(0);
            				}
            				activity.player.PEPlayer_Play();
            				activity.paused = false;
            				activity.floatSeekBar.setEnabled(true);
            				activity.floatPlayPauseButton.setBackgroundResource(R.drawable.pause);
            				// The buffering text is hidden only when the controller is not
            				// showing.
            				if (!activity.controllerShown)
            				{
            					activity.hideFpsView();
            				}
            			}
                    }
            		else
                    {
            			activity.paused = true;
            			if (activity.player != null)
            			{
            				activity.player.PEPlayer_Pause();
            				activity.floatPlayPauseButton.setBackgroundResource(R.drawable.play);
            			}
                    }
            	}
            	if (activity.fpsTextView != null)
            	{
            		activity.fpsTextView.setText("");
            	}
            }
        }
    }
}
