/*
 * Each of the three handlers acts on whichever image the reader currently shows and returns true.
 * canHandle runs one zoom step, which toggles between fit and twice fit. A long press flips
 * barsVisible and slides both bars in or out to match. A point movement pans the image by the
 * negated deltas and then calls center, which pulls the image back inside the screen area.
 */
package com.neusoft.offlinenwes.ui;

/**
 * Maps gestures from TouchView onto the current image and the bars.
 */
final class ReaderGestureListener extends NoOpCallback {
	final PicNewsReader reader;

	ReaderGestureListener(final PicNewsReader reader) {
		this.reader = reader;
	}

	@Override
    public final boolean canHandle() {
        PicNewsImageView view = reader.currentImageView();
        if (view != null) {
            view.animateZoomStep();
        }
        return true;
    }

    @Override
    public final boolean onLongPress() {
        // The flag is flipped first, so the animation chosen matches the new state.
        reader.barsVisible = !reader.barsVisible;
        if (reader.barsVisible) {
            reader.bottomBar.startAnimation(reader.bottomAnimIn);
            reader.topBar.startAnimation(reader.topAnimIn);
        } else {
        	reader.bottomBar.startAnimation(reader.bottomAnimOut);
        	reader.topBar.startAnimation(reader.topAnimOut);
        }
        return true;
    }

    @Override
    public final boolean onPointTouched(final float dx, final float dy) {
        PicNewsImageView view = reader.currentImageView();
        if (view != null) {
            /* 滑动图片 */
            view.translateBy(-dx, -dy);
            /* 居中 */
            view.center();
        }
        return true;
    }
}
