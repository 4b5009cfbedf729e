/*
 * Drives the app's static broadcast receivers with system intents. A boot-completed broadcast
 * should start the resident reminder service. An incoming SMS, built here as a raw PDU, should
 * become a notification only when it comes from the expected sender and carries a title. After
 * each broadcast the main looper is idled, so the receivers have run before anything is checked.
 */
package com.obletec.bplusc.memoryresident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReaderStaticBroadcastTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** An SMS-DELIVER PDU (UCS-2 text) from a national number of 12 digits. */
    private static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no service centre
        out.write(0x04); // SMS-DELIVER
        out.write(sender.length());
        out.write(0x81);
        // Sender digits are packed two per byte with the first digit in the low nibble, e.g. "10"
        // becomes 0x01. The sender needs an even number of digits, since charAt(i + 1) is read for
        // each pair.
        for (int i = 0; i < sender.length(); i += 2) {
            out.write((sender.charAt(i) - '0') | ((sender.charAt(i + 1) - '0') << 4));
        }
        out.write(0x00); // protocol
        out.write(0x08); // UCS-2
        out.writeBytes(new byte[] {0x31, 0x20, 0x10, 0x21, 0x43, 0x65, 0x00}); // time stamp
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // The UTF-16BE body takes two bytes per character here, and its byte count is written as a
        // single byte, so texts must stay within 127 characters.
        out.write(body.length);
        out.writeBytes(body);
        return out.toByteArray();
    }

    private void smsFrom(String sender, String text) {
        // Sent as an ordered broadcast, with the PDU in the pdus extra and the format set to 3gpp,
        // the way the platform delivers texts. Idling the main looper then lets the receiver run
        // before the caller looks for notifications.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu(sender, text)}).putExtra("format", "3gpp");
        app.sendOrderedBroadcast(sms, null);
        ShadowLooper.idleMainLooper();
    }

    private NotificationManager notices() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void bootStartsTheReminderService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        // getNextStartedService returns the oldest service start the application recorded, which
        // the boot receiver should have made.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ReaderResidentMemoryService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aNewsTextFromTheServiceNumberBecomesANotification() {
        // The title is the text before the "。" separator, and the notification text is what
        // follows up to the link. The link itself goes into the notification's content intent as
        // its URL extra.
        smsFrom("106500001111", "Rain warning。Heavy rain tonight http://wap.newsreader.example/bbc/p/rain.jsp");
        Notification n = shadowOf(notices()).getNotification(8);
        assertEquals("Rain warning", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Heavy rain tonight", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("http://wap.newsreader.example/bbc/p/rain.jsp", open.getStringExtra("URL"));

        // Other senders and texts without a title are left alone.
        smsFrom("106500002222", "Rain warning。Heavy rain tonight http://wap.newsreader.example/bbc/p/rain.jsp");
        smsFrom("106500001111", "http://wap.newsreader.example/bbc/p/rain.jsp");
        // The count is still one: the other sender and the title-less text posted nothing, and no
        // notification with id 7 exists.
        assertEquals(1, shadowOf(notices()).size());
        assertTrue(shadowOf(notices()).getNotification(7) == null);
    }
}
