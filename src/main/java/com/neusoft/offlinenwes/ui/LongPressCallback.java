/*
 * Callback that a touch handler can ask whether it handles a long press, and invoke.
 */
package com.neusoft.offlinenwes.ui;

public interface LongPressCallback {
	public boolean onLongPress();
	
	public boolean canHandle();
}
