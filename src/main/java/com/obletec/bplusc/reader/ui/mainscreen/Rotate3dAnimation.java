package com.obletec.bplusc.reader.ui.mainscreen;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates about the Y axis around (centerX, centerY), given in the view's pixels.
 */
public final class Rotate3dAnimation extends Animation {

	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depth;
	private final boolean reverse;
	private Camera camera;
	private FlipListener flipListener;

	/**
	 * Creates a new 3D rotation on the Y axis. The rotation is defined by its
	 * start angle and its end angle. Both angles are in degrees. The rotation
	 * is performed around a center point on the 2D space, defined by a pair of
	 * X and Y coordinates, called centerX and centerY.
	 * 
	 * @param fromDegrees
	 *            the start angle of the 3D rotation
	 * @param toDegrees
	 *            the end angle of the 3D rotation
	 * @param centerX
	 *            the X center of the 3D rotation
	 * @param centerY
	 *            the Y center of the 3D rotation
	 */
	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depth = 0f;
		this.reverse = true;
	}

	public final void setFlipListener(FlipListener listener) {
		this.flipListener = listener;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation paramTransformation) {
		// Linear in interpolatedTime. For example, 0 to 180 at t = 0.5 gives 90.
		float newDegree = fromDegrees + (toDegrees - fromDegrees)
				* interpolatedTime;
		final float centerX = this.centerX;
		final float centerY = this.centerY;
		// Created in initialize, which Animation runs before any transformation.
		final Camera camera = this.camera;

		final Matrix matrix = paramTransformation.getMatrix();

		camera.save();
		if (reverse) {
			camera.translate(0.0f, 0.0f, depth * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
		}
		camera.rotateY(newDegree);
		camera.getMatrix(matrix);
		camera.restore();

		// Moves the pivot to the origin, rotates, then moves back, so the turn is about the
		// centre. Swapping these changes the pivot.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
		
		// Fires on every frame inside a range, not once. Exactly 90, 180, 270 and 360 never fire.
		// For example, 180 to 360 reports face 0 once past 270.
		if (flipListener != null) {
			if (newDegree > 90.0f && newDegree < 180.0f) {
				flipListener.onFaceChanged(1);
			} else if (newDegree > 270.0f && newDegree < 360.0f) {
				flipListener.onFaceChanged(0);
			}
		}
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
}
