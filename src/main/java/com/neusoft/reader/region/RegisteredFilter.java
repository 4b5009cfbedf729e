/*
 * Accepts regions whose type name is a key in the registry. It needs a non-null region.
 */
package com.neusoft.reader.region;

final class RegisteredFilter implements RegionFilter
{
    @Override
    public boolean matches(SelectableRegion snr)
    {
        return SelectableRegion.registry.containsKey(snr.getRegion().getTypeName());
    }
}
