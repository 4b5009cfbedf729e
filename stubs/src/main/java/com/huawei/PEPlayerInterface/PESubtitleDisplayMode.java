package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): whether the player hands subtitles to the app. */
public class PESubtitleDisplayMode {
    public int enable;
    public Object notify;
    public Object param;
}
