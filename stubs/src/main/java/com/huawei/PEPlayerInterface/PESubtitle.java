package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): one subtitle line with its times (ms) and style. */
public class PESubtitle {
    public int startTS;
    public int endTS;
    public String subtitle;
    public float bold;
    public float italic;
    public int underline;
    public int strikeout;
    public float scaleX;
    public float scaleY;
    public int horAlign;
    public int verAlign;
    public float marginLeft;
    public float marginTop;
    public int horMarginIsPercent;
    public int verMarginIsPercent;
}
