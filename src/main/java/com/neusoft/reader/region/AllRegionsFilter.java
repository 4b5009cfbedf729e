/*
 * A region filter that accepts every selectable region.
 */
package com.neusoft.reader.region;

final class AllRegionsFilter implements RegionFilter
{
    @Override
    public boolean matches(SelectableRegion snr)
    {
        return true;
    }
}
