/*
 * Region data for a footnote: a text range with a label and a settable link to its selectable
 * region. Its typeName serves as its registry key.
 */
package com.neusoft.reader.region;

public class FootNoteRegion extends Region2
{
	public FootNoteRegion(int start, int end, String text, String label)
	{
		super(start, end, text);
		this.label = label;
	}
	@Override
	public final String getTypeName()
	{
		return typeName;
	}

	public final void setSoul(SelectableRegion soul)
	{
		this.soul = soul;
	}
	private String label;
	public static String typeName = "FootNoteRegionSoul";
	private SelectableRegion soul = null;
}
