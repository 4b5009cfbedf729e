package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the picture's rotation. */
public class PERotation {
    public double rotZ;
}
