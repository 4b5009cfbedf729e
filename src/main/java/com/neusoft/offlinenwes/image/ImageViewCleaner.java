package com.neusoft.offlinenwes.image;

import android.widget.ImageView;

/**
 * Lets go of an ImageView: a picture still loading for it is no longer put into it.
 */
public final class ImageViewCleaner {

	public static void release(ImageView imageView) {
		ImageLoader.pending.remove(imageView);
	}
}
