/*
 * Drives the periodic notify-count check while a user is logged in. start creates a Timer whose
 * CheckTask posts to this instance's TimerHandler 30 seconds later and then every intervalMillis.
 * The handler asks the shared UpdateNotifier for counts while enabled is true. The state lives in
 * static fields shared with the single instance; stop cancels the timer, so a later start
 * schedules a new one.
 */
package com.obletec.bplusc.settings;

import android.content.Context;
import android.os.Handler;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.ReaderPreferences;

import java.util.Timer;
import java.util.TimerTask;

public final class PeriodicChecker {

    private static Context appContext;

    static UpdateNotifier notifier;

    /**
     * 600000 ms, so after the first check at 30 seconds there is one check every ten minutes.
     */
    private static int intervalMillis = 600000;

    private static Timer timer;

    private static TimerTask timerTask;

    Handler handler = new TimerHandler(this);

    private static PeriodicChecker instance = null;

    /**
     * Counter for timer tasks.
     */
    static int tickCount = 0;

    /**
     * Whether it is running.
     */
    private static boolean running = false;

    /**
     * Whether it is enabled.
     */
    static boolean enabled = true;

    private PeriodicChecker(Context context) {
        appContext = context;
        notifier = new UpdateNotifier(appContext);
    }

    /**
     * Only the first call's context is kept; later calls return the same instance and ignore their
     * context.
     */
    public static PeriodicChecker getInstance(Context context) {
        if (instance == null) {
            instance = new PeriodicChecker(context);
        }

        return instance;
    }

    public static void stop() {
        if (timer != null) {
            if (running) {
                timer.cancel();
                timerTask = null;
            }
        }

        running = false;
    }

    public final void start() {
        if (LoginModel.getInstance().isLoggedIn()) {
            if (ReaderPreferences.isAsynchronousNotify()) {
                enabled = true;
            } else {
                enabled = false;
            }
            ReaderPreferences.initPreferences(appContext);

            // The running flag stops a second start from scheduling a second timer.
            if (!running) {
                timer = new Timer();
                timerTask = new CheckTask(this);
                timer.schedule(timerTask, 30000L, intervalMillis);
            }

            running = true;
        }
    }
}
