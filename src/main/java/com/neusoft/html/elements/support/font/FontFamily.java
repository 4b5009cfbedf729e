package com.neusoft.html.elements.support.font;

/**
 * A typeface family name.
 */
public class FontFamily extends FontAttribute {

	public FontFamily(String family) {
		super(family);
	}
}
