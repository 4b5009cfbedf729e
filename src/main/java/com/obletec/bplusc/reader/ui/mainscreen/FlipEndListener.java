/*
 * Swaps which of a Rotate3dView's two images is visible during a flip: Rotate3dAnimation reports
 * face 1 between 90 and 180 degrees, showing the back image, and face 0 between 270 and 360,
 * showing the front.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.widget.ImageView;

final class FlipEndListener implements FlipListener {
	final Rotate3dView view;

	FlipEndListener(Rotate3dView view) {
		this.view = view;
	}

	@Override
	public final void onFaceChanged(int face) {
		if (face == 0 && view.frontImage.getVisibility() != ImageView.VISIBLE) {
			view.frontImage.setVisibility(ImageView.VISIBLE);
			view.backImage.setVisibility(ImageView.INVISIBLE);
		} else if (face == 1 && view.backImage.getVisibility() != ImageView.VISIBLE) {
			view.backImage.setVisibility(ImageView.VISIBLE);
			view.frontImage.setVisibility(ImageView.INVISIBLE);
		}
	}

}
