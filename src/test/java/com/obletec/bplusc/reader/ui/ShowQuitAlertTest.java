/*
 * Checks the quit question screen with a second screen open over a logged-in account. Both tests
 * build the same state through SocialEnv.start and SocialEnv.open, then click one of the
 * question's two buttons. Quit must send a pause-all download request to a service, log out, set
 * "is_offline" in the "CMReader" preferences and finish both screens. Cancel must finish only the
 * question and keep the login.
 */
package com.obletec.bplusc.reader.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.nativerequest.downloadContent;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ShowQuitAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drains the application shadow's queue of started services, so an intent read on one call is
     * gone on the next. Returns true at the first intent whose "download" extra is a
     * downloadContent asking DOWNLOAD_ALL_PAUSE, and false once the queue is empty.
     */
    private boolean pauseAllSent() {
        for (Intent s; (s = Shadows.shadowOf(app).getNextStartedService()) != null;) {
            Object request = s.getSerializableExtra("download");
            if (request instanceof downloadContent
                    && ((downloadContent) request).getRequestMsgType() == DownloadType.DOWNLOAD_ALL_PAUSE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void quittingPausesDownloadsSavesLogsOutAndFinishesEveryScreen() throws Exception {
        SocialEnv.start(true);
        CommentIssue other = SocialEnv.open(CommentIssue.class, new Intent(app, CommentIssue.class));
        ShowQuitAlert quit = SocialEnv.open(ShowQuitAlert.class, new Intent(app, ShowQuitAlert.class));

        quit.findViewById(R.id.quit).performClick();

        // Polled through waitFor, so a pause request started after performClick returns still
        // counts.
        TestEnv.waitFor("downloads paused", this::pauseAllSent);
        assertFalse(LoginModel.getInstance().isLoggedIn());
        assertTrue(app.getSharedPreferences("CMReader", Context.MODE_PRIVATE).getBoolean("is_offline", false));
        assertTrue(other.isFinishing() && quit.isFinishing());
        // With every screen finished, no activity is left as the current one.
        assertNull(CMActivity.getCurrentActivity());
    }

    @Test
    public void cancellingOnlyClosesTheQuestion() throws Exception {
        SocialEnv.start(true);
        CommentIssue other = SocialEnv.open(CommentIssue.class, new Intent(app, CommentIssue.class));
        ShowQuitAlert quit = SocialEnv.open(ShowQuitAlert.class, new Intent(app, ShowQuitAlert.class));

        quit.findViewById(R.id.cancelquit).performClick();

        // Only the question closes; the screen below stays and the account stays logged in.
        assertTrue(quit.isFinishing());
        assertFalse(other.isFinishing());
        assertTrue(LoginModel.getInstance().isLoggedIn());
    }
}
