package com.neusoft.html.elements.support.font;

/**
 * Whether the text is underlined.
 */
public class FontDecoration extends FontAttribute {

	public FontDecoration(boolean underline) {
		super(underline);
	}
}
