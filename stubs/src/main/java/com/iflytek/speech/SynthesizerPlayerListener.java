package com.iflytek.speech;

/** Stand-in for the iFlytek speech SDK's synthesizer-player callbacks. */
public interface SynthesizerPlayerListener {

    void onBufferPercent(int percent, int beginPos, int endPos, String info);

    void onEnd(SpeechError error);

    void onPlayBegin();

    void onPlayPaused();

    void onPlayPercent(float percent, int beginPos, int endPos);

    void onPlayResumed();
}
