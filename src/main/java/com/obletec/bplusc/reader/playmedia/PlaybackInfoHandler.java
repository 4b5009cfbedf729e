/*
 * Handler that, on each message for non-local media with a player present, queries the player's
 * info for key 442118926 and reads it as an Integer.
 */
package com.obletec.bplusc.reader.playmedia;

import android.os.Handler;
import android.os.Message;

/** Handler that queries playback info from the player for non-local media */
final class PlaybackInfoHandler extends Handler
{
    final PEPlayerActivity activity;

    PlaybackInfoHandler(PEPlayerActivity peplayeractivity)
    {
    	activity = peplayeractivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
    	Integer integer;
        if (!activity.isLocalFile && activity.player != null)
        {
             integer = (Integer)activity.player.PEPlayer_GetInfo(442118926);
             integer.intValue();
        }
    }
}
