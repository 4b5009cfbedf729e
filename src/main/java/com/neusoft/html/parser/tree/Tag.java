package com.neusoft.html.parser.tree;

/**
 * An HTML tag name.
 */
public class Tag {

	private final String name;

	public Tag(String name) {
		this.name = name;
	}
}
