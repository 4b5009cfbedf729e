/*
 * Accepts only selectable regions whose region data is a TextHyperlinkRegion.
 */
package com.neusoft.reader.region;

final class HyperlinkFilter implements RegionFilter
{
    @Override
    public boolean matches(SelectableRegion snr)
    {
        return snr.getRegion() instanceof TextHyperlinkRegion;
    }
}
