/*
 * Supplies page bitmaps on demand; the controller treats a null result as failure.
 */
package com.neusoft.reader.ui.pageflip;

import android.graphics.Bitmap;

public interface BitmapProvider {
	public abstract Bitmap getBitmap();
}
