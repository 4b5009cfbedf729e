package com.neusoft.html.parser.nodes;

import java.util.HashMap;
import java.util.Map;

/**
 * An element's attributes by name.
 */
public class Attributes {

	private final Map values = new HashMap();

	public Attributes put(String key, String value) {
		values.put(key, value);
		return this;
	}

	/** null when the attribute is absent. */
	public String get(String key) {
		return (String) values.get(key);
	}
}
