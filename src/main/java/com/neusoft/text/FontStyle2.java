/*
 * Setters for colour, density, stroke width, typeface, path effect and paint style; the colour is
 * the only value that can be read back.
 */
package com.neusoft.text;

import android.graphics.Paint;
import android.graphics.PathEffect;

import com.neusoft.html.elements.support.font.FontColor;

/**
 * The font settings a text style takes.
 */
public interface FontStyle2 {
	FontColor getFontColor();

	void setFontColor(FontColor color);

	void setDensity(float density);

	void setStrokeWidthValue(int width);

	void setTypefaceValue(Object typeface);

	/**
	 * Unlike the other setters, this one returns a PathEffect.
	 */
	PathEffect setPathEffect(PathEffect effect);

	void setStyle(Paint.Style style);
}
