package com.neusoft.html.elements.support.attributes;

import com.neusoft.html.elements.support.font.FontAttribute;

/**
 * The four sides of a margin, in pixels for a page and in multiples of the base font size or height
 * for a block.
 */
public class Margin extends FontAttribute {

	public final float left;
	public final float top;
	public final float right;
	public final float bottom;

	public Margin(float left, float top, float right, float bottom) {
		super(null);
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
