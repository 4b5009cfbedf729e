package com.neusoft.html.elements.support.font;

/**
 * An ARGB background colour behind the text, as an Integer.
 */
public class FontBackgroundColor extends FontAttribute {

	public FontBackgroundColor(int color) {
		super(color);
	}
}
