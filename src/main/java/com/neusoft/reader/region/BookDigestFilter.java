/*
 * Accepts only selectable regions whose region data is a BookDigestRegion or a subclass of it.
 */
package com.neusoft.reader.region;

final class BookDigestFilter implements RegionFilter
{
    @Override
    public boolean matches(SelectableRegion snr)
    {
        return snr.getRegion() instanceof BookDigestRegion;
    }
}
