/*
 * Tests the recommend screen against the stub social server. A recommendation for a book is sent
 * as content id, number and message, and a success dialog then offers further sharing. When
 * started from the menu without a book, the content id is empty, and accepting the offers leads to
 * the bind page with the message. A missing number, more than one number, or a 256-character
 * message is refused with a toast before any dialog appears.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.reader.ui.SocialEnv;
import com.obletec.bplusc.web.BSView;
import com.solritra.client.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendBookTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The screen as the share dialog's recommend task starts it. */
    private RecommendBook forTheBook() {
        return SocialEnv.open(RecommendBook.class, new Intent(app, RecommendBook.class).putExtra("BOOKNAME_TAG", "The Book")
                .putExtra("CONTENT_ID_TAG", "C100").putExtra("CHAPTER_ID_TAG", "CH1"));
    }

    /**
     * Fills the phone and message fields the screen reads, then taps send.
     */
    private static void send(RecommendBook book, String number, String message) {
        book.phoneEdit.setText(number);
        book.contentEdit.setText(message);
        book.findViewById(R.id.recommend_book_send).performClick();
    }

    /**
     * Waits for an AlertDialog2 other than after, so a second dialog can be told apart from the
     * first; passing null accepts any dialog.
     */
    private static AlertDialog2 waitForDialog(AlertDialog2 after) {
        TestEnv.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2
                && ShadowDialog.getLatestDialog() != after);
        return (AlertDialog2) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aBookRecommendationIsSentAndOffersSharing() throws Exception {
        SocialEnv.start(true);
        RecommendBook book = forTheBook();

        send(book, "13812345678", "Try it");

        String offer = ((TextView) waitForDialog(null).findViewById(R.id.message)).getText().toString();
        assertTrue(offer, offer.startsWith(app.getString(R.string.rcm_book_success)));
        // The stub server logs each recommendation as content id, number and message, separated by
        // spaces.
        assertEquals(List.of("C100 13812345678 Try it"), TestEnv.server.social.recommendations);
    }

    @Test
    public void theServiceRecommendationFromTheMenuIsSharedThroughTheBindPage() throws Exception {
        SocialEnv.start(true);
        RecommendBook book = SocialEnv.open(RecommendBook.class,
                new Intent(app, RecommendBook.class).putExtra("recommend_style", 1));
        send(book, "13812345678", "Try it");
        AlertDialog2 offer = waitForDialog(null);
        // No content id came with this intent, so the logged line starts with an empty id followed
        // by a space.
        assertEquals(List.of(" 13812345678 Try it"), TestEnv.server.social.recommendations);

        offer.findViewById(R.id.button_ok).performClick();
        // The first OK leads to a second dialog. Its OK opens the bind page, a BSView carrying the
        // message and the tag for where the binding came from, and closes this screen.
        waitForDialog(offer).findViewById(R.id.button_ok).performClick();

        Intent bind = Shadows.shadowOf(book).getNextStartedActivity();
        assertEquals(BSView.class.getName(), bind.getComponent().getClassName());
        assertEquals("Try it", bind.getStringExtra("CONTENT_TAG"));
        assertEquals("FROM_RECOMMEND_TAG", bind.getStringExtra("BIND_FROM_TAG"));
        assertTrue(book.isFinishing());
    }

    @Test
    public void aMissingOrSecondNumberOrALongMessageIsRefused() throws Exception {
        // Logged out, every refusal comes from the screen's own checks, and no dialog is ever
        // shown.
        SocialEnv.start(false);
        RecommendBook book = forTheBook();
        send(book, "", "Try it");
        assertEquals(app.getString(R.string.rcm_book_send_need_phonenum), ShadowToast.getTextOfLatestToast());
        // The comma makes two numbers, which the screen refuses.
        send(book, "13812345678,139", "Try it");
        assertEquals(app.getString(R.string.rcm_book_send_many_phonenums), ShadowToast.getTextOfLatestToast());
        send(book, "13812345678", "y".repeat(256));
        assertEquals(app.getString(R.string.rcm_book_send_info_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
