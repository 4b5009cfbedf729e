/*
 * Holds one value set once; subclasses fix its type, and readers cast getValue accordingly.
 */
package com.neusoft.html.elements.support.font;

/**
 * One layout parameter's value.
 */
public class FontAttribute {

	/**
	 * Null for a Margin, which keeps its sides in its own fields.
	 */
	private final Object value;

	public FontAttribute(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
