/*
 * Calls LoginAlerts.showLoginFailure for each failure code and builds NoContextAlertDialog from
 * the intent it starts, as Android would. The test then reads the dialog's message text and the
 * visibility of its DNS line.
 */
package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginAlertsTest {

    @Test
    public void eachFailureCodeShowsItsDialog() {
        NoContextAlertDialog.instance = null; // as in a fresh process: none left from another test
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row pairs a failure code with the message expected. 2010 and 7076 share a message,
        // as do 7087 and 7090, and -1 is the only code whose DNS line must be visible.
        int[][] cases = {
            {2010, R.string.accountnumber_password_wrong}, {7076, R.string.accountnumber_password_wrong},
            {7073, R.string.not_set_password}, {7075, R.string.accountnumber_locked},
            {7087, R.string.accountnumber_exception}, {7090, R.string.accountnumber_exception},
            {-1, R.string.login_fail_text1},
        };
        for (int[] c : cases) {
            LoginAlerts.showLoginFailure(screen, c[0], null);
            // showLoginFailure only starts the alert activity, so the test builds it from that
            // intent before reading its dialog.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ActivityController<NoContextAlertDialog> alert = Robolectric.buildActivity(NoContextAlertDialog.class, intent).setup();
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_offline_text);
            assertEquals("code " + c[0], screen.getString(c[1]), message.getText().toString());
            int dns = ShadowDialog.getLatestDialog().findViewById(R.id.alert_dns_text).getVisibility();
            // The DNS line is visible for code -1 and for no other code.
            assertEquals("code " + c[0], c[0] == -1, dns == View.VISIBLE);
            // The alert is taken through pause, stop and destroy before the next code starts a new
            // one.
            alert.pause().stop().destroy();
        }
    }
}
