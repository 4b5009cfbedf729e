package com.iflytek;

/** Stand-in for the iFlytek speech SDK's global settings (com.iflytek.Setting). */
public final class Setting {

    private static boolean checkNetwork = true;

    private Setting() {
    }

    /** Whether the engine checks the network before an online synthesis. */
    public static void checkNetwork(boolean check) {
        checkNetwork = check;
    }
}
