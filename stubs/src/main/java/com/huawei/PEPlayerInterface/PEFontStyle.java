package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the subtitle font. */
public class PEFontStyle {
    public String fontName;
    public String fontPath;
    public int fontSize;
    public int backgroundColor;
    public int foregroundColor;
    public float scaleX;
    public float scaleY;
    public int italic;
    public float roll;
    public int bold;
    public int underline;
    public int strikeout;
    public float stroke;
    public float shadow;
}
