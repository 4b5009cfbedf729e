/*
 * Runs one frame of a PicNewsImageView zoom animation per message. It reads the value, per-frame
 * rate and target from the bundle built by createAnimMessage, clamps any overshoot to the target,
 * and scales the view about its screen centre. Until the target is reached it posts the next frame
 * 10 ms later; the clamp makes value equal toValue exactly, which is what ends the loop.
 */
package com.neusoft.offlinenwes.ui;

import android.os.Handler;
import android.os.Message;

final class ImageAnimationHandler extends Handler {
	final PicNewsImageView imageView;

	ImageAnimationHandler(final PicNewsImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public final void handleMessage(final Message msg) {
		float value = msg.getData().getFloat("value");
		float rate = msg.getData().getFloat("rate");
		float toValue = msg.getData().getFloat("toValue");
		if ((rate > 0) && (value > toValue)) {
			value = toValue;
		} else if ((rate < 0) && (value < toValue)) {
			value = toValue;
		}

		imageView.scaleAround(value, imageView.screenWidth / 2, imageView.screenHeight / 2);
		/* 缩放未结束,继续发单帧缩放消息 */
		if (value != toValue) {
			imageView.animHandler.sendMessageDelayed(PicNewsImageView.createAnimMessage(value, rate, toValue),
					10L);
		}
	}
}
