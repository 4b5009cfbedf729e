package com.neusoft.html.context;

import com.neusoft.html.elements.support.font.FontAttribute;

import java.util.Map;
import java.util.TreeMap;

/**
 * An element's own parameters over its parent's context: a parameter it does not set is read from
 * the parent.
 */
public class StyleAttributeLayoutContext implements LayoutContext {

	private final LayoutContext mParent;
	private final Map mParamters = new TreeMap();

	public StyleAttributeLayoutContext(LayoutContext parent) {
		mParent = parent;
	}

	public FontAttribute getParameter(Parameter key) {
		FontAttribute value = (FontAttribute) mParamters.get(key);
		return value != null ? value : mParent.getParameter(key);
	}

	public LayoutContext setParameter(Parameter key, FontAttribute value) {
		mParamters.put(key, value);
		return this;
	}
}
