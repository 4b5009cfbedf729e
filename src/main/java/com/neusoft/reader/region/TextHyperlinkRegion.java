/*
 * Hyperlink region data whose only constructor passes start 0, end 0 and null text to Region2.
 */
package com.neusoft.reader.region;

public final class TextHyperlinkRegion extends Region2
{
    public static String typeName = "TextHyperlinkRegionSoul";

    @Override
    public final String getTypeName()
    {
        return typeName;
    }
    protected TextHyperlinkRegion()
    {
        super(0, 0, null);
    }

}
