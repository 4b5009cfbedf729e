package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): the listener of player events. */
public interface OnPEPlayerEventListener {
    void OnPEPlayerEvent(int event);
}
