/*
 * Broadcast receiver that dispatches the screen-on, screen-off and user-present actions to the
 * three matching methods of the tracker's screenStateListener; other actions are ignored.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver forwarding screen state broadcasts to the tracker's listener */
final class ScreenStateReceiver extends BroadcastReceiver
{
    final PlayerProgressTracker monitor;

    private String action;

    private ScreenStateReceiver(PlayerProgressTracker tracker)
    {
    	super();
        action = null;
        monitor = tracker;
    }

    // Package-visible constructor used by the owning tracker
    ScreenStateReceiver(PlayerProgressTracker tracker, byte marker)
    {
        this(tracker);
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
    	// The last action is kept in the field. A null action matches none of the branches,
    	// because equals is called on the constants.
    	action = intent.getAction();
        if (android.content.Intent.ACTION_SCREEN_ON.equals(action))
        {
            monitor.screenStateListener.onScreenOn();
        }
        else if (android.content.Intent.ACTION_SCREEN_OFF.equals(action))
        {
            monitor.screenStateListener.onScreenOff();
        }
        else if (android.content.Intent.ACTION_USER_PRESENT.equals(action))
        {
            monitor.screenStateListener.onUserPresent();
        }
    }

}
