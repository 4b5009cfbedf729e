/*
 * Receives gesture callbacks for a PageFlipController and acts only on single taps. Every other
 * callback returns false, so those events are left to the controller's own drag handling. A tap is
 * handled only when the controller is enabled and no press or drag has already classified the
 * touch. Flip mode 0 only classifies the tap zone, and other modes start a page turn. Either way
 * the listener then sets gestureHandled, which handleTouch reads right after it feeds the event to
 * the detector.
 */
package com.neusoft.reader.ui.pageflip;

import android.view.GestureDetector;
import android.view.MotionEvent;
import com.obletec.bplusc.util.Logger;

final class FlipGestureListener implements
		GestureDetector.OnGestureListener {

	final PageFlipController controller;

	FlipGestureListener(PageFlipController c) {
		super();
		controller = c;
	}

	public final boolean onDown(MotionEvent motionevent) {
		return false;
	}

	public final boolean onFling(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		return false;
	}

	public final void onLongPress(MotionEvent motionevent) {
	}

	public final boolean onScroll(MotionEvent motionevent,
			MotionEvent motionevent1, float f, float f1) {
		return false;
	}

	public final void onShowPress(MotionEvent motionevent) {
	}

	public final boolean onSingleTapUp(MotionEvent motionevent) {
		Logger.error("PageFlipController",
				"onTouchEvent()---------------------> onSingleTapUp mIsTouchRectChecked="
						+ controller.touchRectChecked);

		// touchRectChecked is already true after a mode-0 press or a recognised drag, so a tap
		// that ends one of those gestures is passed over here.
		if (!controller.touchRectChecked && controller.enabled) {
			if (controller.flipWidget.getFlipMode() == 0) {
				Logger.error("PageFlipController",
						"---------------------> getFlipDirection");
				controller.getFlipDirection(motionevent);
			} else {
				controller.checkFlipRect(motionevent);
				Logger.error("PageFlipController",
						"---------------------> checkFlipRect");
			}
			controller.gestureHandled = true;
			return true;
		} else {
			return false;
		}
	}

}
