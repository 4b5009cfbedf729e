/*
 * Rotates a view about its centre in 30-degree jumps instead of smoothly, over a duration set at
 * construction; once cancelled, it reports no frames until it is initialized again.
 */
package com.obletec.bplusc.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class LoadingRotateAnimation extends Animation {
    private float pivotX;

    private float pivotY;

    private int centerX;

    private int centerY;

    private boolean cancelled = false;

    private int duration;

    public LoadingRotateAnimation(int duration) {
        this.duration = duration;
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        // Truncating before multiplying gives twelve positions: at t = 0.54, 360 × 0.54 / 30 =
        // 6.48, which is cut to 6, giving 180 degrees.
        float degree = (int)(360 * interpolatedTime / 30) * 30;
        // A zero-size view leaves both pivots at 0 and rotates about the origin.
        if (pivotX != 0 || pivotY != 0) {
            transformation.getMatrix().setRotate(degree, pivotX, pivotY);
        }
        else {
            transformation.getMatrix().setRotate(degree);
        }
    }

    /**
     * getTransformation returns false while the flag is set, and only initialize clears it.
     */
    @Override
    public final void cancel() {
        super.setStartTime(Long.MIN_VALUE);
        this.cancelled = true;
    }

    @Override
    public final boolean getTransformation(final long currentTime, final Transformation outTransformation) {
        if (cancelled) {
            return false;
        }
        return super.getTransformation(currentTime, outTransformation);
    }

    @Override
    public final void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        cancelled = false;
        centerX = width / 2;
        centerY = height / 2;
        pivotX = centerX;
        pivotY = centerY;
        super.setDuration(duration);
        super.setFillAfter(true);
        super.setInterpolator(new LinearInterpolator());
    }
}
