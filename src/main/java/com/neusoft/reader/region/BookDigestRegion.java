/*
 * Region data for a book digest: a text range with a label and a settable link to its selectable
 * region.
 */
package com.neusoft.reader.region;

public class BookDigestRegion extends Region2
{
	public BookDigestRegion(int start, int end, String text, String label)
	{
		super(start, end, text);
		this.label = label;
	}
	@Override
	public final String getTypeName()
	{
		return typeName;
	}
	public final SelectableRegion getSoul()
	{
		return this.soul;
	}
	public final void setSoul(SelectableRegion soul)
	{
		this.soul = soul;
	}
	private String label = null;
	/**
	 * The registry key that SelectableRegion reads by reflection.
	 */
	public static String typeName = "BookDigestRegionSoul";

	private SelectableRegion soul = null;
}
