/*
 * Checks the login page against a shared callback that writes each call into events. The tests
 * cover a good login, which must run the waiting action, and a wrong password, which shows its
 * dialog and reports code 2010. They also check the length limits on account and password, and a
 * remembered login that works again after a simulated restart.
 */
package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.NoContextAlertDialog;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WLanLoginTest {
    /**
     * Each callback call is appended in order, such as "execute;" or "fail 2010;", so one string
     * comparison checks both which calls came and how many.
     */
    private final StringBuilder events = new StringBuilder();
    private final LoginCallback2 action = new LoginCallback2() {
        @Override
        public void execute() {
            events.append("execute;");
        }

        @Override
        public void onLoginFail(String errorCode) {
            events.append("fail ").append(errorCode).append(';');
        }
    };

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void logsInWithTheRegisteredAccountAndRunsTheWaitingAction() throws Exception {
        AccountSteps.start();
        AccountSteps.register("reader_02", "pass02", "Town?", "Oslo");
        AccountSteps.logIn("reader_02", "pass02", action);
        // The action may run after logIn returns, so the test waits for it before comparing.
        TestEnv.waitFor("the waiting action", () -> events.length() > 0);
        assertEquals("execute;", events.toString());
        assertEquals("reader_02", TestEnv.server.accounts.account(ErrorMessages.getTokenId()));
    }

    @Test
    public void aWrongPasswordShowsItsDialog() throws Exception {
        AccountSteps.start();
        AccountSteps.register("reader_03", "pass03", "Town?", "Oslo");
        LoginManager.requireLogin(AccountSteps.caller, action);
        AccountSteps.submit("reader_03", "pass04");
        // next fails unless NoContextAlertDialog is the next activity started; creating it shows
        // the dialog read below.
        AccountSteps.next(NoContextAlertDialog.class);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.alert_offline_text);
        assertEquals(text(R.string.accountnumber_password_wrong), message.getText().toString());
        // The callback must get onLoginFail with 2010 and never execute.
        assertEquals("fail 2010;", events.toString());
        assertTrue(!LoginModel.getInstance().isLoggedIn());
    }

    @Test
    public void accountOf5To20AndPasswordOf4To14() throws Exception {
        AccountSteps.start();
        // Each row gives an account, a password and the toast expected. The account has 4 or 21
        // letters, just outside 5 to 20. The password is empty or has 3 or 15 characters, just
        // outside 4 to 14.
        String[][] cases = {
            {"abcd", "pass", text(R.string.register_username_counterror)},
            {"abcdefghijklmnopqrstu", "pass", text(R.string.server_response_7119)},
            {"abcde", "", text(R.string.wlan_error_message_empty_password)},
            {"abcde", "abc", text(R.string.wlan_error_message_password_length_less_than_four)},
            {"abcde", "abcdefghijklmno", text(R.string.wlan_error_message_password_length_more_than_fourteen)},
        };
        for (String[] c : cases) {
            // submit takes the next started login page, so each case opens a new one.
            LoginManager.openLoginPage(AccountSteps.caller);
            AccountSteps.submit(c[0], c[1]);
            // The account and password are used as the failure message, which names the case that
            // failed.
            assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theRememberedLoginWorksAfterARestart() throws Exception {
        AccountSteps.start();
        AccountSteps.register("reader_04", "pass04", "Town?", "Oslo");
        AccountSteps.logIn("reader_04", "pass04", action);
        // A restart: a new process keeps only what the app saved.
        LoginModel.instance = null;
        ErrorMessages.saveTokenId("");
        // init rebuilds LoginModel from what the app saved. Waiting for isLoggedIn, not just
        // isAuthenticated as start does, shows that the remembered account was used.
        LoginModel.init(RuntimeEnvironment.getApplication());
        LoginModel.getInstance().autoLogin(null);
        TestEnv.waitFor("the login at start", () -> LoginModel.getInstance().isLoggedIn());
        assertEquals("reader_04", TestEnv.server.accounts.account(ErrorMessages.getTokenId()));
    }
}
