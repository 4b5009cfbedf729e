/*
 * Turns pinch spans into zoom steps on the current image. onScaleBegin sets the reader's zooming
 * flag and seeds both spans, so the first delta is measured from the starting span. Each onScale
 * passes the span change since the last call to zoomBy. onScaleEnd clears the flag and, if the
 * image ended below its fit scale, calls animateZoomStep, which heads back to fit when more than
 * 0.001 away.
 */
package com.neusoft.offlinenwes.ui;

import android.view.ScaleGestureDetector;

final class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
	private float currentSpan;
    private float previousSpan;
    final PicNewsReader reader;

    ScaleListener(final PicNewsReader reader) {
        this.reader = reader;
    }

	@Override
	public boolean onScale(final ScaleGestureDetector detector) {
		currentSpan = detector.getCurrentSpan();
        float delta = currentSpan - previousSpan;
        PicNewsImageView view = reader.currentImageView();
        if (view != null) {
            view.zoomBy(delta);
        }
        // Storing the span makes each delta incremental. Example: spans 200, 260 and 300 give
        // deltas 60 and then 40.
        previousSpan = currentSpan;
        return true;
	}

	@Override
	public boolean onScaleBegin(final ScaleGestureDetector detector) {
		reader.zooming = true;
        currentSpan = detector.getCurrentSpan();
        previousSpan = currentSpan;
        return true;
	}

	@Override
	public void onScaleEnd(final ScaleGestureDetector detector) {
		reader.zooming = false;
		PicNewsImageView view = reader.currentImageView();
        if (view != null) {
	        if (view.getScale() < view.getFitScale()) {
	            view.animateZoomStep();
	        }
        }
	}

}
