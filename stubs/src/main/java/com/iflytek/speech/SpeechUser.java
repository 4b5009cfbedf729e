package com.iflytek.speech;

import android.content.Context;

/**
 * Stand-in for the iFlytek speech SDK's user and licence (com.iflytek.speech.SpeechUser). The
 * licence check always refuses; login cannot reach the licence server, so it ends with an error
 * and the user stays logged out.
 */
public final class SpeechUser {

    public enum ResourceType {
        SYNTH
    }

    public enum Login_State {
        Unlogin, Logined
    }

    /** The SDK's "no licence" error code. */
    public static final int ERROR_NO_LICENCE = 11202;

    private static final SpeechUser USER = new SpeechUser();

    private Login_State loginState = Login_State.Unlogin;

    private SpeechUser() {
    }

    public static SpeechUser getUser() {
        return USER;
    }

    /** Licence check: always refuses (non-zero). */
    public int checkLicence(Context context, String appId, ResourceType type) {
        return ERROR_NO_LICENCE;
    }

    public void login(Context context, String user, String password, String params, SpeechListener listener) {
        loginState = Login_State.Unlogin;
        if (listener != null) {
            listener.onEnd(new SpeechError(ERROR_NO_LICENCE, "licence refused"));
        }
    }

    public void logout() {
        loginState = Login_State.Unlogin;
    }

    public Login_State getLoginState() {
        return loginState;
    }
}
