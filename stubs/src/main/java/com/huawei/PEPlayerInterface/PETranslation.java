package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the picture's offset. */
public class PETranslation {
    public double transX;
    public double transY;
}
