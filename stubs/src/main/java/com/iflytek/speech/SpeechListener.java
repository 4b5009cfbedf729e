package com.iflytek.speech;

import android.os.Bundle;

/** Stand-in for the iFlytek speech SDK's login/session listener. */
public interface SpeechListener {

    void onData(byte[] data);

    void onEnd(SpeechError error);

    void onEvent(int type, Bundle params);
}
