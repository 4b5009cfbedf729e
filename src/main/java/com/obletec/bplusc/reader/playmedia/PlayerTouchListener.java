/*
 * Touch listener that hides the controller on a finger-down while it is shown, and always returns
 * true so the touch is consumed.
 */
package com.obletec.bplusc.reader.playmedia;

import android.view.MotionEvent;
import android.view.View;

/** Class to process touch event */
final class PlayerTouchListener implements View.OnTouchListener
{
    final PEPlayerActivity activity;

    PlayerTouchListener(PEPlayerActivity peplayeractivity)
    {
    	activity = peplayeractivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
     	if (activity.controllerShown && motionevent.getAction() == MotionEvent.ACTION_DOWN)
     	{
     		activity.hideControllerView();
     	}
     	return true;
    }
}
