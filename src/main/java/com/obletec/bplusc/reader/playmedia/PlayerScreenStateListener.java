package com.obletec.bplusc.reader.playmedia;

import android.util.Log;
import android.view.View;

import com.solritra.client.R;

/** ScreenStateListener interface implement class */
final class PlayerScreenStateListener implements ScreenStateListener
{
    final PEPlayerActivity activity;

    PlayerScreenStateListener(PEPlayerActivity peplayeractivity)
    {
    	activity = peplayeractivity;
    }
    
    /** action when screen turned on */
    @Override
    public final void onScreenOn()
    {
        Log.e("qxc", "onScreenOn");
    }

    /** action when screen turned off */
    @Override
    public final void onScreenOff()
    {
    	// Clearing playable stops BufferHandler from resuming playback while the screen is off.
    	activity.playable = false;
    	activity.hideLockView();
        if (activity.player != null)
        {
        	activity.player.PEPlayer_Pause();
        	activity.paused = true;
        	activity.playPauseButton.setBackgroundResource(R.drawable.play);
        }
        Log.e("qxc", "onScreenOff");
    }
    
    /** action when user unlock screen */
    @Override
    public final void onUserPresent()
    {
    	// When the activity is not on top after unlock, it cancels the delayed start (current index 1),
    	// releases the player, stops progress monitoring and finishes.
    	if (!activity.isActivityOnTop())
    	{
    		if (activity.settings.getCurrentIndex() == 1 && activity.delayedHandler != null)
    		{
    			activity.delayedHandler.removeCallbacks(activity.delayedStartRunnable);
    			PEPlayerActivity.clearDelayedHandler(activity);
    		}
    		if (activity.player != null)
    		{
    			activity.player.PEPlayer_Release();
    			PEPlayerActivity.clearPlayer(activity);
    		}
    		activity.finish();
    	}
    	else
        {
        	// On top, playback is allowed again, but the surface stays hidden and the float seek
        	// bar stays disabled. A play/pause click re-enables both.
        	activity.playable = true;
        	if (activity.foreground)
        	{
        		activity.showLockView();
        	}
        	if (activity.surfaceView != null)
        	{
        		activity.surfaceView.setVisibility(View.GONE);
        		activity.floatSeekBar.setEnabled(false);
        	}
        	Log.e("qxc", "onUserPresent");
        }
    }
}
