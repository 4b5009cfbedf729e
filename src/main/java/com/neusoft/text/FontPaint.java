/*
 * Adapts Android's TextPaint to the FontStyle2 interface, starting from an anti-aliased paint and
 * forwarding each setter to the matching Paint call.
 */
package com.neusoft.text;

import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.neusoft.html.elements.support.font.FontColor;

/**
 * <p>Description: 基于TextPaint的字体样式实现类</p>
 */
public final class FontPaint extends TextPaint implements FontStyle2 {
	private FontMode fontMode = FontMode.COMMON;
	/**
	 * Kept so getFontColor returns the object that was set; it is null until setFontColor runs.
	 */
	private FontColor color;
	
	/**
	 * 构造器，创建一个默认的字体样式。
	 */
	public FontPaint() {
		super(Paint.ANTI_ALIAS_FLAG);
	}
	
	@Override
	public FontColor getFontColor() {
		return color;
	}

	@Override
	public void setDensity(float density) {
		super.density=density;
	}
	
	@Override
	public void setStrokeWidthValue(int width) {
		super.setStrokeWidth(width);
	}

	@Override
	public void setFontColor(FontColor color) {
		this.color=color;
		// getValue must return an Integer, which Paint uses as the color; any other type fails the
		// cast after the field has already been updated.
		super.setColor((Integer)color.getValue());
	}

	@Override
	public void setTypefaceValue(Object typeface) {
		// The argument must be a Typeface or null, or the cast throws.
		super.setTypeface((Typeface)typeface);
	}

	@Override
	public PathEffect setPathEffect(PathEffect effect) {
		return super.setPathEffect(effect);
	}

	@Override
	public void setStyle(Style style) {
		super.setStyle(style);
	}

}
