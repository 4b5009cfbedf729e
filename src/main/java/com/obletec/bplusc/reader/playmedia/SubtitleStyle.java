package com.obletec.bplusc.reader.playmedia;

/**
 * How SubtitleView.showText draws one subtitle: colours, flags (0 off), typeface (1 monospace,
 * 2 serif, 3 sans serif), relative size, alignment and margins in percent of the container.
 */
public final class SubtitleStyle
{
	public int backgroundColor;
	public int foregroundColor;
	public int underline;
	public int strikethrough;
	public int bold;
	public int italic;
	public int subscript;
	public int superscript;
	public int typeface;
	public float relativeSize = 1.0f;
	public SubtitleAlignment alignment = new SubtitleAlignment();
	public int horizontalMargin;
	public int verticalMargin;
}
