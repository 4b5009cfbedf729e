package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): where and how large the picture is drawn. */
public class PEDisplay {
    public int pixFormat;
    public int x;
    public int y;
    public int width;
    public int height;
    public int horDPI;
    public int verDPI;
}
