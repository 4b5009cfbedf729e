/*
 * Draws its drawable as a circular picture. Each onDraw copies the drawable's bitmap, scales it so
 * its shorter side matches the view width, and masks it with a circle in an offscreen square
 * bitmap. It then draws that square at the view's top-left. Only the width sets the size, and the
 * drawable must be a BitmapDrawable for the cast to succeed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CycleImageView extends ImageView {
	private int size = 0;
	private int outSideSize = 0;

	public CycleImageView(Context context) {
		super(context);
	}

	public CycleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CycleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}

		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		measure(0, 0);
		Bitmap b = ((BitmapDrawable) drawable).getBitmap();
		Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);

		float scale;
		size = this.getWidth();
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// For a 200 px wide view and a 400 x 300 bitmap, h < w gives a scale of 200 / 300, so the
		// scaled bitmap is about 267 x 200.
		if (h < w) {
			scale = size * 1.0f / h;
		} else {
			scale = size * 1.0f / w;
		}

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap squareBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas2 = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, size, size);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		paint.setAntiAlias(true);
		paint.setDither(true);

		canvas2.drawARGB(0, 0, 0, 0);
		// The radius is 5 px less than half the width, leaving a 5 px transparent margin around
		// the circle.
		canvas2.drawCircle(size / 2, size / 2, size / 2 - 5, paint);

		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		// The same rect is used as the source, so only the top-left size x size part of the scaled
		// bitmap is kept; in the example above, the rightmost 67 px are cut off.
		canvas2.drawBitmap(squareBmp, rect, rect, paint);
		canvas.drawBitmap(output, 0, 0, null);
	}

}
