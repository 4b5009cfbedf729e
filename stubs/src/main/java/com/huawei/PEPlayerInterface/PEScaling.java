package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the picture's scale. */
public class PEScaling {
    public double scaleX;
    public double scaleY;
}
