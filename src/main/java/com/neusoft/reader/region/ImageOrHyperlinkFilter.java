/*
 * Accepts selectable regions whose region data is either a TextImageRegion or a
 * TextHyperlinkRegion.
 */
package com.neusoft.reader.region;

final class ImageOrHyperlinkFilter implements RegionFilter
{
    @Override
    public boolean matches(SelectableRegion region)
    {
        return (region.getRegion() instanceof TextImageRegion)
            || (region.getRegion() instanceof TextHyperlinkRegion);
    }
}
