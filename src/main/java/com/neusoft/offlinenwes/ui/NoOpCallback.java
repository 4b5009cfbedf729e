package com.neusoft.offlinenwes.ui;

/**
 * Implements both touch callbacks by declining every call, returning false each time.
 */
public class NoOpCallback implements LongPressCallback, PointTouchCallback{

	@Override
	public boolean onPointTouched(float screenWidth, float screenY) {
		return false;
	}

	@Override
	public boolean onLongPress() {
		return false;
	}

	@Override
	public boolean canHandle() {
		return false;
	}

	
}
