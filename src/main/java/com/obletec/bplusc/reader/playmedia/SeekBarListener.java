/*
 * Handles drags on either seek bar. While the user drags, it records the percent and cancels
 * pending message 11 on controlHandler. On release, it turns the percent into a seek position,
 * seeks the player and, if the seek succeeds, updates the bars, buttons and time labels.
 */
package com.obletec.bplusc.reader.playmedia;

import android.widget.SeekBar;

import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

/** Listener implementation class for SeekBar event */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final PEPlayerActivity activity;

    SeekBarListener(PEPlayerActivity peplayeractivity)
    {
    	activity = peplayeractivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
    	// flag is true only for user changes; lastPosition is recorded for every change, including
    	// those made by code.
    	if (flag)
    	{
    		activity.hideLockView();
    		activity.playbackPercent = i;
    		activity.controlHandler.removeMessages(11);
    	}
    	activity.lastPosition = i;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    	// The target is playbackPercent over 100 times bufferProgress, cut to an int: 50 on 120000
    	// gives 60000.
    	double targetPosition = ((double)activity.playbackPercent / 100D) * (double)activity.bufferProgress;
        int seek = (int)targetPosition;
        // Message 11 is reposted with a 5000 delay before the seek, so it is queued even when the
        // seek fails and the method returns.
        activity.controlHandler.sendEmptyMessageDelayed(11, 5000L);

        // At 100 the seek goes to one less than the target and ended is set; any other percent
        // clears ended. In both branches a nonzero result from PEPlayer_SeekTo returns before the
        // UI is touched.
        if (activity.playbackPercent == 100)
        {
            // seeking to the very end: seek just before the end position
            if (activity.player.PEPlayer_SeekTo(seek - 1) != 0)
            {
                return;
            }
            activity.ended = true;
            targetPosition = ((double)activity.playbackPercent / 100D) * (double)activity.bufferProgress;
        }
        else
        {
            if (activity.player.PEPlayer_SeekTo(seek) != 0)
            {
                return;
            }
            activity.ended = false;
        }

        if (seekbar == activity.seekBar)
        {
            activity.seekBar.setProgress(activity.playbackPercent);
        }
        if (seekbar == activity.floatSeekBar)
        {
            activity.floatSeekBar.setProgress(activity.playbackPercent);
        }
        // A seek while paused switches the icons to pause and clears paused.
        if (activity.paused)
        {
            Logger.debug("PEPlayerActivity", "seek in pause");
            activity.playPauseButton.setBackgroundResource(R.drawable.pause);
            activity.floatPlayPauseButton.setBackgroundResource(R.drawable.pause);
            activity.paused = false;
        }
        activity.playStatusView.setText("");
        activity.currentTimeView.setText(PEPlayerActivity.getTimeString((int)targetPosition));
        activity.floatCurrentTimeView.setText(PEPlayerActivity.getTimeString((int)targetPosition));
        activity.clearSubtitle();
    }
}
