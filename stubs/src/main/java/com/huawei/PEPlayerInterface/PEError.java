package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the last error: its code and text. */
public class PEError {
    public int code;
    public String spec;
}
