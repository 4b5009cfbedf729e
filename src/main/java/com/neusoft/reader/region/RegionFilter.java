package com.neusoft.reader.region;

/**
 * Picks regions of one kind out of the regions of a page.
 */
public interface RegionFilter
{
	boolean matches(SelectableRegion region);
}
