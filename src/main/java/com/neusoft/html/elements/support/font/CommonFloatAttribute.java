package com.neusoft.html.elements.support.font;

import com.neusoft.html.context.Parameter;

/**
 * A Float value, with the parameter it is for.
 */
public class CommonFloatAttribute extends FontAttribute {

	public final Parameter parameter;

	public CommonFloatAttribute(Parameter parameter, float value) {
		super(value);
		this.parameter = parameter;
	}
}
