/*
 * Checks the resident reminder service end to end. Two recommendations are put on the stub server,
 * the daily reminder time is set to the current minute, and the service is created so it hears the
 * system's minute tick. Each tick broadcast should post one recommendation not yet shown: first
 * the one titled Weekend supplement, then Crossword, with one notification present at a time.
 */
package com.obletec.bplusc.memoryresident;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.preferences.ReaderPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReaderResidentMemoryServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Asks Robolectric's shadow of the notification manager for every notification posted so far,
     * so each call sees the current list.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void atItsDailyTimeTheReminderPostsOneUnseenRecommendation() throws Exception {
        StubServer server = TestEnv.start();
        server.notices.addRecommend("r1", "Weekend supplement", "Twelve pages of travel", "http://wap.newsreader.example/bbc/p/travel.jsp", 1);
        server.notices.addRecommend("r2", "Crossword", "A new puzzle", "http://wap.newsreader.example/bbc/p/puzzle.jsp", 2);
        // Not too close to the end of a minute: the daily time is this minute.
        TestEnv.waitFor("an early second", () -> Calendar.getInstance().get(Calendar.SECOND) < 45);
        ReaderPreferences.initPreferences(app);
        // The "Hmm" pattern writes the hour unpadded followed by two-digit minutes, e.g. 9:05
        // gives "905" and 14:30 gives "1430". This matches the current minute, so the next tick
        // finds the reminder due.
        ReaderPreferences.setResidentMemoryTime(new SimpleDateFormat("Hmm").format(new Date()));
        ReaderPreferences.commitPrefs();
        // Only created, not started: the tick broadcasts below reach the service from this point
        // on.
        Robolectric.buildService(ReaderResidentMemoryService.class).create();

        // The system's minute tick.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestEnv.waitFor("the notification", () -> !notifications().isEmpty());
        assertEquals(1, notifications().size());
        assertEquals("Weekend supplement", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // The next reminder passes over the one already posted.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Waits on the title rather than the count, because the count stays at one while the shown
        // recommendation changes from the first to the second.
        TestEnv.waitFor("the next notification", () ->
                "Crossword".equals(notifications().get(0).extras.getString(Notification.EXTRA_TITLE)));
        assertEquals(1, notifications().size());
    }
}
