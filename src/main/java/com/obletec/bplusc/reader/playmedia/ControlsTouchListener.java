/*
 * Touch listener for the controls: while the controller is shown in portrait orientation, each
 * touch calls showControllerView with 5000, and it always returns true so the event is consumed.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

final class ControlsTouchListener implements View.OnTouchListener
{
    final PEPlayerActivity activity;

    ControlsTouchListener(PEPlayerActivity pEPlayerActivity)
    {
    	activity = pEPlayerActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
    	if (activity.controllerShown && activity.orientationMode == Configuration.ORIENTATION_PORTRAIT)
    	{
    		activity.showControllerView(5000);
    	}
     	return true;
    }
}
