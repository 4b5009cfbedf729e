package com.neusoft.html.elements.support.graphic;

import android.graphics.BitmapFactory;

/**
 * Sizes images for layout.
 */
public final class GraphicHelper {

	private GraphicHelper() {
	}

	/**
	 * The size comes from the width and height attributes, or from the file when either is missing. An
	 * image larger than the layout area is scaled down to fit it, keeping its proportions. A file that
	 * cannot be read gives size 0.
	 */
	public static ImageObject createImageObject(String path, String width, String height,
			float layoutWidth, float layoutHeight) {
		float w = parse(width);
		float h = parse(height);
		if (w <= 0 || h <= 0) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, bounds);
			w = Math.max(bounds.outWidth, 0);
			h = Math.max(bounds.outHeight, 0);
		}
		float scale = Math.min(1, Math.min(layoutWidth / w, layoutHeight / h));
		return new ImageObject(path, w * scale, h * scale);
	}

	private static float parse(String value) {
		try {
			return value == null ? 0 : Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
