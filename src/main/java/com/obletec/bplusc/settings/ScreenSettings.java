/*
 * Static helpers that read and write three Settings.System values through the caller's
 * ContentResolver. Each getter supplies its own default for an unset value.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.provider.Settings;

/**
 * The system screen brightness, brightness mode and screen-off timeout.
 */
public final class ScreenSettings {

    /**
     * Unset brightness reads as 255, the top of the 0 to 255 range this setting uses.
     */
    public static int getBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * Writes to Settings.System throw SecurityException unless the app holds the write-settings
     * grant.
     */
    public static void setBrightness(Context context, int brightness) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
    }

    /**
     * Unset means SCREEN_BRIGHTNESS_MODE_MANUAL, so setBrightness values take effect.
     */
    public static int getBrightnessMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setBrightnessMode(Context context, int mode) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }

    /**
     * The timeout is in milliseconds, and unset reads as 60000, one minute.
     */
    public static int getScreenOffTimeout(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
    }

    public static void setScreenOffTimeout(Context context, int timeout) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
    }
}
