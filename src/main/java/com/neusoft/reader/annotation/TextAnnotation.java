/*
 * An annotation carrying a title and a summary; the summary counts as empty when it is null or has
 * no characters.
 */
package com.neusoft.reader.annotation;

/**
 * 带标题和摘要的注释。
 */
public final class TextAnnotation extends Annotation
{
    private String title;
    private String summary;

    public final String getTitle()
    {
        return title;
    }

    public final String getSummary()
    {
        return summary;
    }
    
    public final boolean isSummaryEmpty()
    {
        return summary == null || summary.length() <= 0;
    }
    
}
