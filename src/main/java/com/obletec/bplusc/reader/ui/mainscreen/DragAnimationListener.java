/*
 * Animation listener for DragGridView that keeps the owner's animationEnd flag in step with the
 * animation. On start it clears the flag, and on end it sets it and runs the step chosen by
 * action: 0 clears the drag view, 2 deletes the dragged item, any other value only sets the flag.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.animation.Animation;

import com.obletec.bplusc.util.Logger;

final class DragAnimationListener
		implements Animation.AnimationListener {

	final DragGridView owner;

	int action;

	public DragAnimationListener(DragGridView owner, int action) {
		this.owner = owner;
		this.action = action;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		Logger.verbose(owner.logTag, "onAnimationEnd");
		owner.animationEnd = true;
		switch (action) {
			case 0:
				owner.clearView(owner.dragView);
				break;
			case 2:
				owner.deleteDraggedItem();
				break;
			default:
				break;
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		Logger.verbose(owner.logTag, "onAnimationStart");
		owner.animationEnd = false;
	}

}
