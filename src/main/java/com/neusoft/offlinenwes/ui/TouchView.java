package com.neusoft.offlinenwes.ui;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns one-finger touches into the picture reader's gestures (not a View): a double tap calls
 * canHandle(), a confirmed single tap or a long press calls onLongPress(), and a drag calls
 * onPointTouched(dx, dy) with the distance moved since the last event (old minus new).
 * TouchEventHandler delivers message 2 (long press) and 3 (tap confirmed).
 */
public final class TouchView {
	LongPressCallback longPressCallback;
	PointTouchCallback pointCallback;
	/** The current down event. */
	MotionEvent lastEvent;
	/** True while the finger is down; a tap is only confirmed once it is lifted. */
	boolean longPressPending;

	private final Handler handler = new TouchEventHandler(this);
	private final int touchSlop;
	private boolean inLongPress;
	private boolean scrolling;
	private boolean doubleTapping;
	private long lastUpTime;
	private float lastX, lastY;

	public TouchView(Context context, NoOpCallback callback) {
		longPressCallback = callback;
		pointCallback = callback;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	static void dispatchPending(TouchView view) {
		view.handler.removeMessages(3);
		view.inLongPress = true;
		view.longPressCallback.onLongPress();
	}

	public boolean handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean hadTap = handler.hasMessages(3);
			handler.removeMessages(3);
			doubleTapping = hadTap
					&& event.getEventTime() - lastUpTime <= ViewConfiguration.getDoubleTapTimeout();
			if (doubleTapping) {
				longPressCallback.canHandle();
			} else {
				handler.sendEmptyMessageDelayed(3, ViewConfiguration.getDoubleTapTimeout());
			}
			if (lastEvent != null) {
				lastEvent.recycle();
			}
			lastEvent = MotionEvent.obtain(event);
			lastX = event.getX();
			lastY = event.getY();
			longPressPending = true;
			inLongPress = false;
			scrolling = false;
			handler.removeMessages(2);
			handler.sendEmptyMessageAtTime(2, event.getDownTime() + ViewConfiguration.getTapTimeout()
					+ ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_MOVE:
			if (inLongPress || doubleTapping) {
				break;
			}
			float dx = lastX - event.getX();
			float dy = lastY - event.getY();
			if (!scrolling && Math.abs(event.getX() - lastEvent.getX()) <= touchSlop
					&& Math.abs(event.getY() - lastEvent.getY()) <= touchSlop) {
				break;
			}
			if (!scrolling) {
				scrolling = true;
				handler.removeMessages(2);
				handler.removeMessages(3);
			}
			pointCallback.onPointTouched(dx, dy);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			longPressPending = false;
			handler.removeMessages(2);
			// A tap held past the double-tap timeout is confirmed here, on release.
			if (!inLongPress && !scrolling && !doubleTapping && !handler.hasMessages(3)) {
				longPressCallback.onLongPress();
			}
			lastUpTime = event.getEventTime();
			break;
		case MotionEvent.ACTION_CANCEL:
			handler.removeMessages(2);
			handler.removeMessages(3);
			longPressPending = false;
			break;
		default:
			break;
		}
		return true;
	}
}
