package com.neusoft.html.elements.support.attributes;

import com.neusoft.html.context.Parameter;
import com.neusoft.html.elements.support.font.CommonFloatAttribute;
import com.neusoft.html.elements.support.font.FontAlign;
import com.neusoft.html.elements.support.font.FontAttribute;

import java.util.Locale;

/**
 * Parses style attribute values. Relative values are written as "2", "2em" or "200%". A value
 * that does not parse, or that equals the parent's, gives the parent's attribute itself.
 */
public final class AttributeHelper {

	private AttributeHelper() {
	}

	public static FontAttribute parseTextIndent(String value, FontAttribute parent) {
		return parseFloat(value, parent, Parameter.TEXT_RELATIVE_INDENT);
	}

	public static FontAttribute parseRelativeSize(String value, FontAttribute parent) {
		return parseFloat(value, parent, ((CommonFloatAttribute) parent).parameter);
	}

	/** left, right, center, or justify (NORMAL). */
	public static FontAttribute parseTextAlign(String value, FontAttribute parent) {
		PositionType align = "justify".equalsIgnoreCase(value) ? PositionType.NORMAL : parseType(value, null);
		return align == null || align == parent.getValue() ? parent : new FontAlign(align);
	}

	/** One to four values in CSS order: top, right, bottom, left; a missing side takes its opposite. */
	public static Margin parseMargin(String value, FontAttribute parent) {
		String[] parts = value.trim().split("\\s+");
		if (parts.length > 4) {
			return (Margin) parent;
		}
		float[] sides = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			Float side = parseRelative(parts[i]);
			if (side == null) {
				return (Margin) parent;
			}
			sides[i] = side;
		}
		float top = sides[0];
		float right = sides.length > 1 ? sides[1] : top;
		float bottom = sides.length > 2 ? sides[2] : top;
		float left = sides.length > 3 ? sides[3] : right;
		return new Margin(left, top, right, bottom);
	}

	/** An image's class names its placement, e.g. "inline" or "block_center"; any other gives NORMAL. */
	public static PositionType parseImageType(String value) {
		return parseType(value, PositionType.NORMAL);
	}

	private static PositionType parseType(String value, PositionType otherwise) {
		if (value == null) {
			return otherwise;
		}
		try {
			return PositionType.valueOf(value.trim().toUpperCase(Locale.US));
		} catch (IllegalArgumentException e) {
			return otherwise;
		}
	}

	private static FontAttribute parseFloat(String value, FontAttribute parent, Parameter key) {
		Float relative = parseRelative(value);
		return relative == null || relative.equals(parent.getValue()) ? parent
				: new CommonFloatAttribute(key, relative);
	}

	private static Float parseRelative(String value) {
		String number = value.trim();
		float scale = 1;
		if (number.endsWith("em")) {
			number = number.substring(0, number.length() - 2);
		} else if (number.endsWith("%")) {
			number = number.substring(0, number.length() - 1);
			scale = 0.01f;
		}
		try {
			return Float.parseFloat(number) * scale;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
