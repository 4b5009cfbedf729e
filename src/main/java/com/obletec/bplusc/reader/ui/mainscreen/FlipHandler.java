/*
 * Any message, whatever its what value, makes the Rotate3dView flip; FlipAnimationListener posts
 * them.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

final class FlipHandler extends Handler {
	final Rotate3dView view;

	FlipHandler(Rotate3dView view) {
		this.view = view;
	}

	@Override
	public final void handleMessage(Message msg) {
		view.flip();
	}
}
