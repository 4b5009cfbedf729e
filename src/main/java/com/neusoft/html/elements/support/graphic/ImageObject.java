package com.neusoft.html.elements.support.graphic;

/**
 * An image file and the size it is laid out at.
 */
public class ImageObject {

	public final String path;
	public final float width;
	public final float height;

	public ImageObject(String path, float width, float height) {
		this.path = path;
		this.width = width;
		this.height = height;
	}
}
