/*
 * Accepts only selectable regions whose region data is a FootNoteRegion or a subclass of it.
 */
package com.neusoft.reader.region;

final class FootNoteFilter implements RegionFilter
{
    @Override
    public boolean matches(SelectableRegion snr)
    {
        return snr.getRegion() instanceof FootNoteRegion;
    }
}
