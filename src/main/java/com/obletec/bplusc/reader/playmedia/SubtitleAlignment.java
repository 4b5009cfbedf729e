/*
 * Holds the horizontal and vertical alignment codes for a subtitle, both starting at 0.
 */
package com.obletec.bplusc.reader.playmedia;

public final class SubtitleAlignment
{
	public int horizontal; // Left/Center/Right
	public int vertical; // Bottom/Middle/Top

    public SubtitleAlignment()
    {
    	horizontal = 0;
    	vertical = 0;
    }
}
