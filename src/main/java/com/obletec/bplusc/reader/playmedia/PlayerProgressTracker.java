package com.obletec.bplusc.reader.playmedia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Follows the screen going on or off and the user unlocking it while the player runs, and tells
 * its listener.
 */
final class PlayerProgressTracker
{
    ScreenStateListener screenStateListener;

    private final Context context;

    private final ScreenStateReceiver receiver = new ScreenStateReceiver(this, (byte) 0);

    PlayerProgressTracker(Context context)
    {
        this.context = context;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    final void setScreenStateListener(ScreenStateListener listener)
    {
        screenStateListener = listener;
    }

    final void release()
    {
        context.unregisterReceiver(receiver);
    }
}
