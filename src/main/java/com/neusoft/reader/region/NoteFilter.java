/*
 * Accepts selectable regions that hold either kind of note data, a BookDigestRegion or a
 * FootNoteRegion.
 */
package com.neusoft.reader.region;

final class NoteFilter implements RegionFilter
{

    @Override
    public boolean matches(SelectableRegion snr)
    {
        return snr.getRegion() instanceof BookDigestRegion || snr.getRegion() instanceof FootNoteRegion;
    }
    
}
