/*
 * A base annotation with a start and an end offset and two overridable hooks: isValid defaults to
 * true, and createRegion defaults to null, meaning no selectable region.
 */
package com.neusoft.reader.annotation;

import com.neusoft.reader.region.SelectableRegion;

public abstract class Annotation
{
    private int start = 0;
    private int end = 0;

    public final int getStart()
    {
        return start;
    }

    public final int getEnd()
    {
        return end;
    }

    public boolean isValid()
    {
        return true;
    }

    public SelectableRegion createRegion()
    {
        return null;
    }
}
