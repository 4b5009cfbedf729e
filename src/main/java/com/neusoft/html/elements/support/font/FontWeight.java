package com.neusoft.html.elements.support.font;

/**
 * Whether the text is bold.
 */
public class FontWeight extends FontAttribute {

	public FontWeight(boolean bold) {
		super(bold);
	}
}
