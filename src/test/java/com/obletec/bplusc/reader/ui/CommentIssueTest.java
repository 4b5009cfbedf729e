/*
 * Covers CommentIssue, which sends either a comment on content C100 or general feedback, depending
 * on whether CONTENTID is in its intent. Text typed into commentInput is sent with the issue
 * button. On success a toast appears, the server records the text and the screen closes. The
 * platform logos hold a single platform choice in placeholder. Sending while an unbound platform
 * is chosen leads through two dialogs to BSView's bind page, and nothing is shared.
 */
package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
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
public class CommentIssueTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * CONTENTID makes this a comment on C100, and ISPHYBOOK carries the physical-book flag.
     */
    private CommentIssue comment(boolean physicalBook) {
        return SocialEnv.open(CommentIssue.class, new Intent(app, CommentIssue.class)
                .putExtra("CONTENTID", "C100").putExtra("ISPHYBOOK", physicalBook));
    }

    private static void send(CommentIssue issue, String text) {
        issue.commentInput.setText(text);
        issue.findViewById(R.id.commentissue_issue).performClick();
    }

    @Test
    public void feedbackFromTheQuitScreenReachesTheServer() throws Exception {
        SocialEnv.start(true);
        // The quit screen's feedback link starts CommentIssue, and openNext builds the activity
        // from that start request.
        ShowQuitAlert quit = SocialEnv.open(ShowQuitAlert.class, new Intent(app, ShowQuitAlert.class));
        quit.findViewById(R.id.feedback_textview).performClick();
        CommentIssue issue = SocialEnv.openNext(quit, CommentIssue.class);

        send(issue, "The font is too small");

        SocialEnv.waitForToast(app.getString(R.string.toast_feedback_success));
        // The stored feedback begins with the text and an opening parenthesis, and what follows is
        // not checked.
        assertTrue(TestEnv.server.social.feedback.get(0).startsWith("The font is too small("));
        assertTrue(issue.isFinishing());
    }

    @Test
    public void aCommentReachesTheServer() throws Exception {
        SocialEnv.start(true);
        CommentIssue issue = comment(false);

        send(issue, "A good read");

        SocialEnv.waitForToast(app.getString(R.string.comment_issue_success));
        assertEquals(List.of("A good read"), TestEnv.server.social.comments.get("C100"));
        assertTrue(issue.isFinishing());
    }

    @Test
    public void aPhysicalBookCommentIsAnsweredToo() throws Exception {
        SocialEnv.start(true);
        CommentIssue issue = comment(true);

        send(issue, "Nice paper");

        SocialEnv.waitForToast(app.getString(R.string.comment_issue_success));
        // A physical book comment lands in the same comments list as any other.
        assertEquals(List.of("Nice paper"), TestEnv.server.social.comments.get("C100"));
        assertTrue(issue.isFinishing());
    }

    @Test
    public void anEmptyCommentOrFeedbackIsRefused() throws Exception {
        SocialEnv.start(false);
        // Text made only of spaces counts as empty.
        send(comment(false), "   ");
        assertEquals(app.getString(R.string.comment_issue_not_empty), ShadowToast.getTextOfLatestToast());
        // Without CONTENTID the screen is in feedback mode, and its empty-text message is a
        // different one.
        send(SocialEnv.open(CommentIssue.class, new Intent(app, CommentIssue.class)), "");
        assertEquals(app.getString(R.string.feedback_not_empty), ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the server.
        assertTrue(TestEnv.server.social.comments.isEmpty() && TestEnv.server.social.feedback.isEmpty());
    }

    @Test
    public void turningAPlatformOffLeavesNothingToShare() throws Exception {
        SocialEnv.start(false);
        CommentIssue issue = comment(false);
        int[] logos = {R.id.comentissue_shuoke_logo, R.id.comentissue_sina_logo, R.id.comentissue_tencent_logo,
                R.id.comentissue_renren_logo};
        // The platform code each logo sets, in the same order as logos.
        String[] platforms = {"1", "2", "3", "5"};
        for (int i = 0; i < logos.length; i++) {
            issue.findViewById(logos[i]).performClick();
            assertEquals(platforms[i], issue.placeholder);
            // A second click on the chosen logo turns it off and leaves placeholder empty.
            issue.findViewById(logos[i]).performClick();
            assertEquals("", issue.placeholder);
        }
        // The choice is one platform: another one replaces it.
        issue.findViewById(R.id.comentissue_sina_logo).performClick();
        issue.findViewById(R.id.comentissue_renren_logo).performClick();
        assertEquals("5", issue.placeholder);
    }

    @Test
    public void sharingACommentToAnUnboundPlatformOffersTheBindPage() throws Exception {
        SocialEnv.start(true);
        CommentIssue issue = comment(false);
        issue.findViewById(R.id.comentissue_tencent_logo).performClick();
        send(issue, "Worth sharing");
        // The first dialog offers to share to the chosen platform and names it in its message.
        TestEnv.waitFor("the share offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2);
        AlertDialog2 offer = (AlertDialog2) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.message)).getText().toString()
                .contains(app.getString(R.string.platform_tencent_wibo)));

        offer.findViewById(R.id.button_ok).performClick();
        // The bind offer is a second AlertDialog2, so the wait also requires a dialog other than
        // the first.
        TestEnv.waitFor("the bind offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2
                && ShadowDialog.getLatestDialog() != offer);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();

        Intent bind = Shadows.shadowOf(issue).getNextStartedActivity();
        assertEquals(BSView.class.getName(), bind.getComponent().getClassName());
        // BSView receives the platform code and the typed text, and nothing has been shared yet.
        assertEquals("3", bind.getStringExtra("WEIBO_LIST_TAG"));
        assertEquals("Worth sharing", bind.getStringExtra("CONTENT_TAG"));
        assertTrue(TestEnv.server.social.shares.isEmpty());
    }
}
