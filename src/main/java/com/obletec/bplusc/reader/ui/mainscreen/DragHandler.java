/*
 * Handler for DragGridView that finishes a drag from a message: what 0 removes the drag view, what
 * 1 deletes the dragged item, and other values are ignored. Both first mark the animation ended,
 * so animationEnd is true even when onAnimationEnd has not run.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class DragHandler extends Handler {

	final DragGridView owner;

	DragHandler(final DragGridView dragGridView) {
		super();
		owner = dragGridView;
	}

	@Override
	public final void handleMessage(final Message msg) {
		Logger.verbose(owner.logTag, " handleMessage " + msg.what + " mIsAnimEnd " + owner.animationEnd);
		final int msgId = msg.what;
		switch (msgId) {
			case 0:
				if (!owner.animationEnd) {
					owner.animationEnd = true;
				}
				owner.removeDragView();
				break;
			case 1:
				if (!owner.animationEnd) {
					owner.animationEnd = true;
				}
				owner.deleteDraggedItem();
				break;
			default:
				break;
		}
	}
}
