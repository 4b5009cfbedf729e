/*
 * Callback that receives a point touch and reports whether it was handled.
 */
package com.neusoft.offlinenwes.ui;

public interface PointTouchCallback {
	public boolean onPointTouched(float screenWidth, float screenY);
}
