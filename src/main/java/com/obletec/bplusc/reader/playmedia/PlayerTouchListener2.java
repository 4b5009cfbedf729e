package com.obletec.bplusc.reader.playmedia;

import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that shows or hides the player controller.
 */
final class PlayerTouchListener2 implements View.OnTouchListener {
	final PEPlayerActivity activity;
	
	/**
	 * constructor of PlayerTouchListener2 .
	 * @param playerActivity
	 */
	PlayerTouchListener2(PEPlayerActivity playerActivity) {
		activity = playerActivity;
	}
	
	/**
	 * ontouch event .
	 */
	public final boolean onTouch(View view, MotionEvent motionevent) {
		if (activity.controllerShown == false && activity.orientationMode == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			activity.controlHandler.removeMessages(11);
			// In portrait with the controller hidden, any pending hide is cancelled and the
			// controller is shown, to hide again 5000 ms (5 s) from now.
			activity.showControllerView(5000);
		} else if (activity.controllerShown == true) {
			
			activity.hideFpsView();
			activity.hideControllerView();
	                activity.controlHandler.removeMessages(11);
			
		}
		// Returns false so the touch is not consumed and other handlers on the view still get it.
		return false;
	}
	
}
