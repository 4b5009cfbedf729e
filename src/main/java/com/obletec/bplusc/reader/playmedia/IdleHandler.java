/*
 * Handler bound to the player activity whose handleMessage ignores every message it receives.
 */
package com.obletec.bplusc.reader.playmedia;

import android.os.Handler;
import android.os.Message;

final class IdleHandler extends Handler
{
    final PEPlayerActivity activity;

    IdleHandler(PEPlayerActivity peplayeractivity)
    {
    	activity = peplayeractivity;
    }

    @Override
    public final void handleMessage(Message message)
    {
    }
}
