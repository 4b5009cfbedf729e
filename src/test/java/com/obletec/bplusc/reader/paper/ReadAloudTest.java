/*
 * Plays read-aloud of a long article in MnPaperReader through its online voice, and checks that
 * what is heard, shown and paused follows the text. startReading() serves a six-sentence article
 * and a short one, opens the reader, confirms the first-use dialog and leaves the player playing.
 * The helpers read the TextSwitcher and advance the main looper a tenth of a second at a time
 * until a condition holds. Each test therefore drives playback by looper time.
 */
package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.iflytek.record.PcmPlayer;
import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.solritra.client.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Papers;
import stubserver.StubServer;

/**
 * Read-aloud, behind the speech licence check (the stand-in refuses it): online voice, which the
 * reader uses while no voice pack is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    MnPaperReader reader;

    @Before
    public void startReading() throws Exception {
        StubServer server = MnPaperReaderTest.startApp();
        Papers.Issue issue = server.papers.addIssue("p3", "Evening Paper", "2013-05-03", true);
        StringBuilder body = new StringBuilder();
        // Six sentences of roughly ninety characters each make the text longer than 512
        // characters, which the first test asserts.
        for (int n = 1; n <= 6; n++) {
            body.append("Sentence ").append(n).append(" tells of the harbour, its boats, the music and the crowds that came to see them. ");
        }
        server.papers.addArticle(issue, "Long read", "Staff", body.toString().trim(), false);
        server.papers.addArticle(issue, "Short read", "Staff", "Next one.", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnPaperReader.class)
            .putExtra("URL", MnPaperReaderTest.ARTICLE + "6").putExtra("contentId", "6");
        reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        MnPaperReaderTest.playPage(reader);

        reader.toolsBar.findViewById(R.id.button_voice).performClick();
        // The first read-aloud asks first.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
        // Reading starts as soon as OK is tapped, so every test begins with the player playing.
        assertEquals(PcmPlayer.PLAY_STATE.PLAYING, reader.synthesizerPlayer.getState());
    }

    /**
     * The words the switcher shows. (Robolectric's ViewAnimator keeps its own displayed index, so the
     * text a TextSwitcher is given always lands in its second view.)
     */
    String shown() {
        TextSwitcher switcher = reader.ttsMoreView.findViewById(R.id.switch_textview);
        return ((TextView) switcher.getChildAt(1)).getText().toString();
    }

    /**
     * Lets the player play, a tenth of a second at a time, until the condition holds; the app's own
     * threads (the loading tip) get a moment between steps.
     */
    void playUntil(String what, BooleanSupplier condition) {
        // Allows at most 3000 steps, which is 300 seconds of looper time, before failing with the
        // condition's name. The 2 ms sleep gives real threads time to run.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue("never " + what, step < 3000);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Plays until the switcher shows words again, and where they stand in the article. */
    int nextWordsAt() {
        String tip = reader.getString(R.string.tts_voice_loading);
        String before = shown();
        playUntil("words shown", () -> !shown().equals(before) && !shown().equals(tip) && !shown().isEmpty());
        // Returns -1 if the shown words are not a substring of the page content.
        return reader.pageContent.indexOf(shown());
    }

    @Test
    public void theTextIsReadInOrderChunkAfterChunkWithTheCurrentWordsShown() {
        assertTrue(reader.pageContent.length() > 512);
        String tip = reader.getString(R.string.tts_voice_loading);
        StringBuilder heard = new StringBuilder();
        String[] last = {""};
        playUntil("the end", () -> {
            // Each new text other than the loading tip is appended once, so a phrase that stays on
            // screen over several steps is counted a single time.
            if (!shown().equals(last[0]) && !shown().equals(tip)) {
                heard.append(shown());
            }
            last[0] = shown();
            return reader.synthesizerPlayer.getState() == PcmPlayer.PLAY_STATE.STOPED;
        });
        // Both 512-character chunks were read, in order, and every word was shown as it was read.
        assertEquals(reader.pageContent, heard.toString());
    }

    @Test
    public void playPausesAndResumesAndANewArticleStopsReading() throws Exception {
        nextWordsAt();
        reader.ttsMoreView.findViewById(R.id.tts_play).performClick();
        assertEquals(PcmPlayer.PLAY_STATE.PAUSED, reader.synthesizerPlayer.getState());
        String paused = shown();
        // Ten seconds of looper time pass while paused, and the shown words do not change.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(paused, shown());

        reader.ttsMoreView.findViewById(R.id.tts_play).performClick();
        assertEquals(PcmPlayer.PLAY_STATE.PLAYING, reader.synthesizerPlayer.getState());
        nextWordsAt();

        // Real time passes before the swipe to the next article. Playing that page stops reading
        // and clears ttsActive.
        Thread.sleep(600);
        MnPaperReaderTest.swipe(reader, 400, 50);
        MnPaperReaderTest.playPage(reader);
        assertEquals(PcmPlayer.PLAY_STATE.STOPED, reader.synthesizerPlayer.getState());
        assertFalse(reader.ttsActive);
    }

    @Test
    public void speedAndVoiceChangesGoOnFromTheCurrentSentence() {
        playUntil("sentence 2 read", () -> reader.pageContent.indexOf(shown()) > reader.pageContent.indexOf("Sentence 2"));
        int reached = reader.pageContent.indexOf(shown());
        SeekBar speed = reader.ttsMoreView.findViewById(R.id.seek_control_panel_seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(speed).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(speed);
        // A drag to 80 stores speed 90. Reading then resumes at or before the words already
        // reached, but not from the article's start, since the resumed position must be above 0.
        drag.onProgressChanged(speed, 80, true);
        drag.onStopTrackingTouch(speed);
        assertEquals(90, ReaderPreferences.getTtsVoiceSpeed());
        int resumed = nextWordsAt();
        assertTrue(resumed + " " + reached, resumed > 0 && resumed <= reached);

        // Choosing the female voice stores type 1 and keeps the player playing, with words shown
        // past the article's start.
        reader.ttsMoreView.findViewById(R.id.tts_voice_choise_female).performClick();
        assertEquals(1, ReaderPreferences.getTtsVoiceType());
        assertEquals(PcmPlayer.PLAY_STATE.PLAYING, reader.synthesizerPlayer.getState());
        assertTrue(nextWordsAt() > 0);
    }

    @Test
    public void aPhoneCallPausesReading() {
        TelephonyManager phone = (TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing call pauses the player at once, and going back to idle resumes it, with no
        // looper step in between.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(PcmPlayer.PLAY_STATE.PAUSED, reader.synthesizerPlayer.getState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(PcmPlayer.PLAY_STATE.PLAYING, reader.synthesizerPlayer.getState());
    }
}
