/*
 * Checks the scoring screen's rules against the stub social server. Zero stars is refused locally
 * with a toast, the screen stays open and nothing is sent. A first rating is stored, and a second
 * one for the same content is turned down, leaving the first score in place. Each call to rate
 * opens a fresh scoring screen for content C100.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.RatingBar;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.reader.ui.SocialEnv;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReaderBottomBarScoringTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the rating bar to the given number of stars and presses OK, returning the screen so
     * callers can check whether it finished.
     */
    private ReaderBottomBarScoring rate(int stars) {
        ReaderBottomBarScoring scoring = SocialEnv.open(ReaderBottomBarScoring.class,
                new Intent(app, ReaderBottomBarScoring.class).putExtra("CONTENT_ID_TAG", "C100"));
        ((RatingBar) scoring.findViewById(R.id.bookabstract_score_ratingbar)).setRating(stars);
        scoring.findViewById(R.id.scoring_ok).performClick();
        return scoring;
    }

    @Test
    public void noStarsIsRefusedAndASecondRatingIsTurnedDown() throws Exception {
        SocialEnv.start(true);
        ReaderBottomBarScoring scoring = rate(0);
        assertEquals(app.getString(R.string.score_first), ShadowToast.getTextOfLatestToast());
        assertFalse(scoring.isFinishing());
        assertTrue(TestEnv.server.social.marks.isEmpty());

        rate(3);
        SocialEnv.waitForToast(app.getString(R.string.bookabstract_mark_success));
        scoring = rate(5);
        SocialEnv.waitForToast(app.getString(R.string.bookabstract_marked_fen));
        // The server still holds 3 for this account after the 5-star attempt.
        assertEquals(3, (int) TestEnv.server.social.marks.get("C100").get(SocialEnv.ACCOUNT));
        assertTrue(scoring.isFinishing());
    }
}
