package com.neusoft.html.elements.support.font;

/**
 * An ARGB text colour, as an Integer.
 */
public class FontColor extends FontAttribute {

	public FontColor(int color) {
		super(color);
	}
}
