/*
 * Tests the hint shown when leaving a book, for content C100. Scoring from it closes the hint and
 * opens the scoring screen. A vote is counted on the stub server and answered with a dialog. With
 * no one logged in, both actions open the login screen instead, and the exit button finishes the
 * hint with result code 5.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.reader.ui.SocialEnv;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderExitHintTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The hint as the reader opens it when leaving content C100. */
    private ReaderExitHint hint() {
        return SocialEnv.open(ReaderExitHint.class, new Intent(app, ReaderExitHint.class).putExtra("CONTENT_ID_TAG", "C100"));
    }

    @Test
    public void scoringFromTheHintRatesTheContent() throws Exception {
        SocialEnv.start(true);
        ReaderExitHint hint = hint();
        hint.findViewById(R.id.reader_exit_hint_score).performClick();
        assertTrue(hint.isFinishing());
        // The scoring screen is the next activity the hint started; rating it sends the mark for
        // C100.
        ReaderBottomBarScoring scoring = SocialEnv.openNext(hint, ReaderBottomBarScoring.class);

        ((android.widget.RatingBar) scoring.findViewById(R.id.bookabstract_score_ratingbar)).setRating(4);
        scoring.findViewById(R.id.scoring_ok).performClick();

        SocialEnv.waitForToast(app.getString(R.string.bookabstract_mark_success));
        assertEquals(4, (int) TestEnv.server.social.marks.get("C100").get(SocialEnv.ACCOUNT));
        assertTrue(scoring.isFinishing());
    }

    @Test
    public void aVoteFromTheHintIsCounted() throws Exception {
        SocialEnv.start(true);
        ReaderExitHint hint = hint();

        hint.findViewById(R.id.reader_exit_hint_vote).performClick();

        // The vote's answer is an AlertDialog2 whose message view holds the success text.
        TestEnv.waitFor("the answer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog2);
        assertEquals(app.getString(R.string.exit_hint_vote_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertEquals(1, (int) TestEnv.server.social.votes.get("C100"));
    }

    @Test
    public void scoringAndVotingAskForALoginFirstAndLeavingAnswers5() throws Exception {
        SocialEnv.start(false);
        ReaderExitHint hint = hint();
        hint.findViewById(R.id.reader_exit_hint_score).performClick();
        // While logged out, each tap starts the login activity instead of its action.
        // getNextStartedActivity takes one start off the queue, so the second check sees the start
        // made by the vote.
        assertEquals(WLanLogin.class.getName(), Shadows.shadowOf(hint).getNextStartedActivity().getComponent().getClassName());
        hint.findViewById(R.id.reader_exit_hint_vote).performClick();
        assertEquals(WLanLogin.class.getName(), Shadows.shadowOf(hint).getNextStartedActivity().getComponent().getClassName());

        hint.findViewById(R.id.reader_exit_hint_exit).performClick();
        assertEquals(5, Shadows.shadowOf(hint).getResultCode());
        assertTrue(hint.isFinishing());
    }
}
