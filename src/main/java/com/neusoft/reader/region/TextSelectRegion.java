/*
 * Selection region data that passes its start, end and text straight to Region2 and reports its
 * own type name.
 */
package com.neusoft.reader.region;

/**
 * 指定一个选择区域。
 * <p/>
 * 选择区域不带任何额外的数据。
 */

public final class TextSelectRegion extends Region2
{
    
    public static String typeName = "TextSelectRegionSoul";

    @Override
    public final String getTypeName()
    {
        return typeName;
    }
    public TextSelectRegion(int start, int end, String text)
    {
        super(start, end, text);
    }
}
