/*
 * An image view for one page bitmap that draws nothing once that bitmap is missing or recycled.
 * The class also has a helper that renders a drawable into a new bitmap 40 pixels wide.
 */
package com.neusoft.reader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class PageImageView extends ImageView {
	private Bitmap pageBitmap;

	public PageImageView(Context context) {
		super(context);
	}

	public final void setPageBitmap(Bitmap bitmap) {
		// Setting the same bitmap again returns early and skips a redundant setImageBitmap.
		if (pageBitmap == bitmap) {
			return;
		} else {
			pageBitmap = bitmap;
			setImageBitmap(pageBitmap);
			return;
		}
	}

	public final void onDraw(Canvas canvas) {
		// Android throws when asked to draw a recycled bitmap, so in that case the view simply
		// draws nothing.
		if (pageBitmap != null && !pageBitmap.isRecycled()) {
			super.onDraw(canvas);
		}
	}

	/**
	 * The drawable paints within whatever bounds it already has. The method returns null when
	 * allocation runs out of memory.
	 */
	public static Bitmap drawToBitmap(Drawable drawable, int height,
			Bitmap.Config config) {
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(40, height, config);
			Canvas canvas = new Canvas(bitmap);
			drawable.draw(canvas);
		} catch (OutOfMemoryError oomError) {
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		return bitmap;
	}
}
