/*
 * Maps player message codes to UI changes on the activity: end of playback, default track labels,
 * progress and total-time updates, error reports and hiding the controller. Progress is derived
 * from the activity's selectedIndex against bufferProgress, and bufferProgress is also shown as
 * the total time. Most error codes show their message in the fps view and then call tryExit.
 */
package com.obletec.bplusc.reader.playmedia;

import android.os.Handler;
import android.os.Message;

import com.solritra.client.R;

/** Handler class which receives messages from the media player */
final class PlayerMessageHandler extends Handler
{
    final PEPlayerActivity activity;

    PlayerMessageHandler(PEPlayerActivity peplayeractivity)
    {
        activity = peplayeractivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
        // message.what selects the case; codes with no case are ignored.
        switch (message.what)
        {
        // message that means end of Media PlaybackItem
        case 10:
        {
        	// Stopping is skipped when no player exists; the completion UI is applied either way.
        	if (activity.player != null)
        	{
        		activity.player.PEPlayer_Stop();
        	}
            if (1 == activity.settings.getCurrentIndex())
            {
            	// With a delayed start (current index 1), the pending delayedStartRunnable is cancelled so it cannot restart
            	// the stopped media.
            	activity.delayedHandler.removeCallbacks(activity.delayedStartRunnable);
            }
            // Setting paused and ended together makes the next play/pause click rewind to 0
            // instead of resuming.
            activity.paused = true;
            activity.ended = true;
            // The seek bars are set to full only when bufferProgress is non-zero.
            if (activity.bufferProgress != 0)
            {
            	activity.seekBar.setProgress(100);
            	activity.floatSeekBar.setProgress(100);
            }
            activity.showFpsView();
            // The controller is shown with 50000 here, against the 5000 used for touches.
            activity.showControllerView(50000);
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.mn_videoplayer_videocompleted);
            }
            activity.playPauseButton.setEnabled(true);
            activity.floatPlayPauseButton.setEnabled(true);
            activity.playPauseButton.setBackgroundResource(R.drawable.play);
            activity.floatPlayPauseButton.setBackgroundResource(R.drawable.play);
            // The current time is set to bufferProgress, the same value shown as the total.
            activity.floatCurrentTimeView.setText(PEPlayerActivity.getTimeString(activity.bufferProgress));
            activity.clearSubtitle();
            break;
        }

        // fill in the default track labels
        case 12:
        {
        	// Each button gets a default label only when there is a choice: more than one video or
        	// audio track, or any subtitle track. The audio and subtitle buttons show the first
        	// name in their arrays.
        	if (activity.videoTrackCount > 1)
        	{  
        		activity.bpsButton.setText("auto");
        	}
        	if (activity.audioTrackCount > 1)
        	{
        		activity.trackButton.setText(activity.audioTrackNames[0]);
        	}
        	if (activity.subtitleTrackCount > 0)
        	{
        		activity.subtitleButton.setText(activity.subtitleNames[0]);
        	}
        	break;
        }
        
        // playback progress update
        case 9:
        {
            int duration;
            // Percent is selectedIndex over bufferProgress times 100, cut to an int: 30000 of
            // 120000 gives 25. With bufferProgress at zero or below the bars are left unchanged,
            // while the time labels and subtitles still update.
            if (activity.bufferProgress > 0)
            {
            	duration = (int)(((double)activity.selectedIndex / (double)activity.bufferProgress) * 100D);
            	activity.seekBar.setProgress(duration);
            	activity.floatSeekBar.setProgress(duration);
            }
            activity.currentTimeView.setText(PEPlayerActivity.getTimeString(activity.selectedIndex));
            activity.floatCurrentTimeView.setText(PEPlayerActivity.getTimeString(activity.selectedIndex));
            // updateSubtitle is given the same position, so subtitles follow the progress shown.
            PEPlayerActivity.updateSubtitle(activity, activity.selectedIndex);
            break;
        }

        // total time display
        case 13:
        {
        	// Both total-time labels show bufferProgress formatted by getTimeString.
        	activity.totalTimeView.setText(PEPlayerActivity.getTimeString(activity.bufferProgress));
        	activity.floatTotalTimeView.setText(PEPlayerActivity.getTimeString(activity.bufferProgress));
            break;
        }

        // internal error
        case 325182424:
        {
            // Each error case shows the fps view, sets its message when fpsTextView exists and
            // then calls tryExit.
            activity.showFpsView();
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.mn_videoplayer_errorinternal);
            }
            activity.tryExit();
            break;
        }

        // external error
        case 260695000:
        {
            activity.showFpsView();
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.mn_videoplayer_errorexternal);
            }
            activity.tryExit();
            break;
        }

        // network error
        case 325386966:
        {
            activity.showFpsView();
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.network_error_hint);
            }
            activity.tryExit();
            break;
        }

        // protocol error
        case 325429021:
        {
            activity.showFpsView();
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.mn_videoplayer_protocalspec);
            }
            activity.tryExit();
            break;
        }

        // I/O timeout
        case 325445081:
        {
            activity.showFpsView();
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.mn_videoplayer_iotimeout);
            }
            activity.tryExit();
            break;
        }

        // parse error
        case 439207759:
        {
            activity.showFpsView();
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.mn_videoplayer_parsefailed);
            }
            activity.tryExit();
            break;
        }

        // unsupported codec
        case 526440014:
        {
        	activity.showFpsView();
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.mn_videoplayer_unsupportcodec);
            }
            break;
        }

        // unsupported format
        case 526452190:
        {
        	activity.showFpsView();
            if (activity.fpsTextView != null)
            {
                activity.fpsTextView.setText(R.string.mn_videoplayer_unsupportformat);
            }
            activity.tryExit();
            break;
        }

        // hide the controller
        case 11:
        {
        	// Hides the controller and the fps view together.
        	activity.hideControllerView();
        	activity.hideFpsView();
            break;
        }
        }
    }
}
