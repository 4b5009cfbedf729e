package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the picture's aspect ratio. */
public class PEAspectRatio {
    public int mode;
    public int widthRatio;
    public int heightRatio;
}
