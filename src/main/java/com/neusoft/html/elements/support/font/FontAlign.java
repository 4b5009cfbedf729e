package com.neusoft.html.elements.support.font;

import com.neusoft.html.elements.support.attributes.PositionType;

/**
 * The alignment of the lines of a block.
 */
public class FontAlign extends FontAttribute {

	public FontAlign(PositionType align) {
		super(align);
	}
}
