package com.neusoft.html.parser.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A document element with its attributes and child elements.
 */
public class Element {

	private final Attributes attributes;
	private final List children = new ArrayList();
	private Element parent;

	public Element() {
		this(new Attributes());
	}

	public Element(Attributes attributes) {
		this.attributes = attributes;
	}

	/** null when the attribute is absent. */
	public String attr(String key) {
		return attributes.get(key);
	}

	public Element appendChild(Element child) {
		child.parent = this;
		children.add(child);
		return this;
	}

	public List children() {
		return children;
	}

	public Element parent() {
		return parent;
	}

	/** Drops the children. */
	public void clear() {
		children.clear();
	}
}
