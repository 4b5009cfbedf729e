package com.iflytek.record;

/** Stand-in for the iFlytek speech SDK's PCM player; only its play states are used. */
public final class PcmPlayer {

    public enum PLAY_STATE {
        INIT, BUFFERING, PLAYING, PAUSED, STOPED
    }

    private PcmPlayer() {
    }
}
