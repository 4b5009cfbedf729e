package com.neusoft.html.elements.support.font;

/**
 * Whether the text is italic.
 */
public class FontStyle extends FontAttribute {

	public FontStyle(boolean italic) {
		super(italic);
	}
}
