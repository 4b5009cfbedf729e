package com.huawei.PEPlayerInterface;

/** Stand-in for the video player SDK (com.huawei.PEPlayerInterface): told when the media carries subtitles. */
public interface OnPEPlayerSubtitleListener {
    void OnPEPlayerSubtitle();
}
