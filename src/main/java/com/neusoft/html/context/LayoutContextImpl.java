/*
 * A map-backed LayoutContext whose constructor fills in default values for every layout parameter.
 * These include a 480 by 854 layout area, a base font size of 24, a base relative line height of
 * 1.5, a relative text indent of 2, and zero margins. getParameter reads a value back with a cast
 * to FontAttribute. setParameter replaces the value and returns the same context so calls can be
 * chained.
 */
package com.neusoft.html.context;

import com.neusoft.html.elements.support.attributes.Margin;
import com.neusoft.html.elements.support.attributes.PositionType;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontAlign;
import com.neusoft.html.elements.support.font.FontAttribute;
import com.neusoft.html.elements.support.font.FontBackgroundColor;
import com.neusoft.html.elements.support.font.FontColor;
import com.neusoft.html.elements.support.font.FontDecoration;
import com.neusoft.html.elements.support.font.FontFamily;
import com.neusoft.html.elements.support.font.FontStyle;
import com.neusoft.html.elements.support.font.FontWeight;

import java.util.Map;
import java.util.TreeMap;

public class LayoutContextImpl implements LayoutContext {

	/**
	 * TreeMap orders keys naturally, so keys must be mutually comparable, and a null key throws
	 * NullPointerException.
	 */
	private Map mParamters = new TreeMap();

	public LayoutContextImpl() {
		mParamters.put(Parameter.LAYOUT_WIDTH, new CommonFloatAttribute(
				Parameter.LAYOUT_WIDTH, 480));
		mParamters.put(Parameter.LAYOUT_HEIGHT, new CommonFloatAttribute(
				Parameter.LAYOUT_HEIGHT, 854));
		mParamters.put(Parameter.BASE_FONT_SIZE, new CommonFloatAttribute(
				Parameter.BASE_FONT_SIZE, 24));
		mParamters.put(Parameter.BASE_FONT_HEIGHT, new CommonFloatAttribute(
				Parameter.BASE_FONT_HEIGHT, 24));
		mParamters.put(Parameter.BASE_LINE_RELATIVE_HEIGHT,
				new CommonFloatAttribute(Parameter.BASE_LINE_RELATIVE_HEIGHT,
						1.5f));
		mParamters.put(Parameter.FONT_RELATIVE_SIZE, new CommonFloatAttribute(
				Parameter.FONT_RELATIVE_SIZE, 1));
		mParamters.put(Parameter.LINE_RELATIVE_HEIGHT, new CommonFloatAttribute(
				Parameter.LINE_RELATIVE_HEIGHT, 1));
		// ARGB value: alpha FF (opaque) with zero red, green and blue, which is black.
		mParamters.put(Parameter.FONT_COLOR, new FontColor(0xFF000000));
		mParamters.put(Parameter.FONT_BACKGROUND_COLOR,
				new FontBackgroundColor((byte)0));
		mParamters.put(Parameter.FONT_FAMILY, new FontFamily("normal"));
		mParamters.put(Parameter.FONT_STYLE, new FontStyle(false));
		mParamters.put(Parameter.FONT_WEIGHT, new FontWeight(false));
		mParamters.put(Parameter.FONT_DECORATION, new FontDecoration(false));
		mParamters.put(Parameter.TEXT_RELATIVE_INDENT,
				new CommonFloatAttribute(Parameter.TEXT_RELATIVE_INDENT, 2));
		mParamters.put(Parameter.BLOCK_RELATIVE_MARGIN, new Margin(0, 0, 0, 0));
		mParamters.put(Parameter.TEXT_ALIGN, new FontAlign(PositionType.NORMAL));
		mParamters.put(Parameter.BODY_RELATIVE_MARGIN, new Margin(0, 0, 0, 0));
	}

	/**
	 * Returns null for any key that has never been put.
	 */
	public FontAttribute getParameter(Parameter key) {
		return (FontAttribute) mParamters.get(key);
	}

	/**
	 * Overwrites any earlier value for the key; returning this allows chained calls.
	 */
	public LayoutContext setParameter(Parameter key, FontAttribute value) {
		mParamters.put(key, value);
		return this;
	}

}
