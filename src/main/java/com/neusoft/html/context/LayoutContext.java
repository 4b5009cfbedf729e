package com.neusoft.html.context;

import com.neusoft.html.elements.support.font.FontAttribute;

/**
 * The layout parameters in force for an element.
 */
public interface LayoutContext {

	FontAttribute getParameter(Parameter key);

	LayoutContext setParameter(Parameter key, FontAttribute value);
}
