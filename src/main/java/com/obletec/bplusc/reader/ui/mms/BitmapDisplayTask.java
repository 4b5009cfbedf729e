/*
 * Runs on the loader's handler thread to put a decoded bitmap into the load task's view, stretched
 * with FIT_XY; a null bitmap leaves the view unchanged.
 */
package com.obletec.bplusc.reader.ui.mms;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class BitmapDisplayTask implements Runnable {
	private final Bitmap bitmap;
	final ImageLoadTask owner;

	BitmapDisplayTask(ImageLoadTask other, Bitmap bitmap) {
		this.owner = other;
		this.bitmap = bitmap;
	}

	public final void run() {
		if (bitmap != null) {
			owner.view.setScaleType(ImageView.ScaleType.FIT_XY);
			owner.view.setImageBitmap(bitmap);
		}
	}
}
