/*
 * Keeps a Rotate3dView flipping: each animation start adds 180 degrees to its rotateAngle, and
 * each end posts a message that FlipHandler answers by calling flip one second later.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {
	final Rotate3dView view;

	FlipAnimationListener(Rotate3dView view) {
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation paramAnimation) {
		view.flipHandler.sendEmptyMessageDelayed(0, 1000L);
	}

	@Override
	public final void onAnimationRepeat(Animation paramAnimation) {
	}

	@Override
	public final void onAnimationStart(Animation paramAnimation) {
		view.rotateAngle += 180;
	}
}
