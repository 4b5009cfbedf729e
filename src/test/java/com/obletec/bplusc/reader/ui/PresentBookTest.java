/*
 * Covers PresentBook, which sends book B200 as a gift to one mobile number. open starts the screen
 * and waits for the book's description from the server, and send fills in the number and message
 * and presses send. Each test checks one path: a wrong number is refused before sending, an unpaid
 * gift leads to the payment page, and a paid one is sent and confirmed. A contact picked in
 * PickContactsNew20 fills the number field only when it holds a single number.
 */
package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.contacts.PickContactsNew20;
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
public class PresentBookTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The gift screen for book B200, as the reader opens it, with the book's description loaded. */
    private PresentBook open() throws Exception {
        SocialEnv.start(true);
        PresentBook book = SocialEnv.open(PresentBook.class, new Intent(app, PresentBook.class).putExtra("book_id", "B200"));
        // The description arrives after the screen starts, so the text is polled until it is not
        // empty, then checked.
        TestEnv.waitFor("the description", () -> book.descView.getText().length() > 0);
        assertEquals("Send the book B200 to a friend.", book.descView.getText().toString());
        return book;
    }

    private static void send(PresentBook book, String number) {
        book.friendNumInput.setText(number);
        book.sendInfoInput.setText("Enjoy");
        // Every send uses the message "Enjoy", so a recorded gift ends with it.
        book.findViewById(R.id.present_send_btn).performClick();
    }

    private static AlertDialog2 waitForDialog() {
        // The dialog appears after the server answers, so it is polled for.
        TestEnv.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2);
        return (AlertDialog2) ShadowDialog.getLatestDialog();
    }

    @Test
    public void anUnpaidGiftLeadsToThePaymentPage() throws Exception {
        PresentBook book = open();
        send(book, "13812345678");

        waitForDialog().findViewById(R.id.button_ok).performClick();

        // The payment page is started for a result, so it is read from the for-result queue.
        Intent payment = Shadows.shadowOf(book).getNextStartedActivityForResult().intent;
        assertEquals(BSView.class.getName(), payment.getComponent().getClassName());
        assertEquals(4, payment.getIntExtra("PAYMENT_LINK_TYPE", -1));
        // The link type 4 given in the intent reaches the page BSView loads.
        String page = SocialEnv.pageShown(SocialEnv.open(BSView.class, payment));
        assertTrue(page, page.contains("/link.jsp?type=4"));
        assertTrue(TestEnv.server.social.gifts.isEmpty());
    }

    @Test
    public void aPaidGiftIsSentAndConfirmed() throws Exception {
        PresentBook book = open();
        // Marks gifts as paid on the server before sending, so the send goes through instead of
        // asking for payment.
        TestEnv.server.social.setGiftsPaid(true);
        send(book, "13812345678");

        AlertDialog2 done = waitForDialog();
        assertEquals("The book B200 was sent to 13812345678.",
                ((TextView) done.findViewById(R.id.message)).getText().toString());
        // The server records book id, number and message joined by spaces.
        assertEquals(List.of("B200 13812345678 Enjoy"), TestEnv.server.social.gifts);
        done.findViewById(R.id.single_btn_ok).performClick();
        assertTrue(book.isFinishing());
    }

    @Test
    public void aWrongNumberIsRefusedBeforeSending() throws Exception {
        PresentBook book = open();
        // Each wrong number gets its own toast: empty, two numbers joined by a comma, and ten
        // digits where eleven are needed.
        send(book, "");
        assertEquals(app.getString(R.string.toast_number_not_null), ShadowToast.getTextOfLatestToast());
        send(book, "13812345678,13912345678");
        assertEquals(app.getString(R.string.toast_present_only_one), ShadowToast.getTextOfLatestToast());
        send(book, "1381234567");
        assertEquals(app.getString(R.string.toast_input_mobile_number), ShadowToast.getTextOfLatestToast());
        // None of these sends started a request, since the loading dialog is not showing.
        assertFalse(book.loadingDialog.isShowing());
    }

    @Test
    public void aPickedContactFillsTheNumberButOnlyOne() throws Exception {
        PresentBook book = open();
        book.findViewById(R.id.contacts).performClick();
        Intent picker = Shadows.shadowOf(book).peekNextStartedActivityForResult().intent;
        assertEquals(PickContactsNew20.class.getName(), picker.getComponent().getClassName());

        // The picker's answer, as the host hands it back.
        Shadows.shadowOf(book).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("PICKER_CONTACT_NUMBER", "138-1234-5678"));
        // Dashes are stripped from the picked number.
        assertEquals("13812345678", book.friendNumInput.getText().toString());
        Shadows.shadowOf(book).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("PICKER_CONTACT_NUMBER", "13812345678;13912345678"));
        // Two numbers joined by a semicolon are refused with a toast, and the field is emptied
        // instead of keeping either number.
        assertEquals(app.getString(R.string.rcm_book_nomorethanone), ShadowToast.getTextOfLatestToast());
        assertEquals("", book.friendNumInput.getText().toString());
    }

    @Test
    public void theMobileNumberCheckTakesTheOperatorsRanges() {
        // isMobileNumber is static and needs no screen, and every good number has 11 digits.
        for (String good : new String[] {"13400000000", "13512345678", "15012345678", "15712345678", "18812345678"}) {
            assertTrue(good, PresentBook.isMobileNumber(good));
        }
        // The bad list covers 10 and 12 digits, a leading 2, a letter, and prefixes that are not
        // accepted. A shared start is not enough: 13400000000 passes while 13491234567 fails.
        for (String bad : new String[] {"13491234567", "13312345678", "15212345678", "18612345678", "1381234567",
                "138123456789", "23812345678", "1381234567a"}) {
            assertFalse(bad, PresentBook.isMobileNumber(bad));
        }
    }
}
