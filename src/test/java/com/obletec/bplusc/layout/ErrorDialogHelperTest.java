/*
 * Covers two login paths seen through the account screens of AccountSteps. In the first, a request
 * meets a session the server has expired, and the app gets a new session for the same account
 * before the request succeeds. In the second, pay-number calls made with no account logged in ask
 * for a login once: one broadcast from the personal page, and the login page opened from the
 * binding page.
 */
package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.recentlyread.PersonalPageBinder;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogHelperTest {

    @Test
    public void aRequestThatMeetsAnExpiredSessionLogsInAgainAndIsSentOnceMore() throws Exception {
        AccountSteps.start();
        AccountSteps.register("reader_08", "pass08", "Town?", "Oslo");
        AccountSteps.logIn("reader_08", "pass08", new LoginCallback2() {
            @Override
            public void execute() {
            }
        });
        // The token is kept so the test can show that a new one was issued after the expiry.
        String before = ErrorMessages.getTokenId();
        // From here on the server refuses the token issued at login.
        TestEnv.server.accounts.expireSessions();
        // Opened as the personal page's bridge action opens it.
        BindPaymentNumber bind = Robolectric.buildActivity(BindPaymentNumber.class,
                new Intent(AccountSteps.caller, BindPaymentNumber.class)).setup().get();
        AccountSteps.type(bind, R.id.payout_number_value, "13800138001");
        bind.findViewById(R.id.get_verification_code).performClick();
        // The server records an SMS code only when the request gets through, so this wait passes
        // only after the request has been sent again.
        TestEnv.waitFor("the SMS code", () -> TestEnv.server.accounts.smsCode("13800138001") != null);
        // The token differs from the one taken before the expiry and belongs to reader_08, so the
        // app opened a new session for the same account.
        assertNotEquals(before, ErrorMessages.getTokenId());
        assertEquals("reader_08", TestEnv.server.accounts.account(ErrorMessages.getTokenId()));
        // The success toast shows that the answer to the request sent again reached the page.
        TestEnv.waitFor("the answer", () -> RuntimeEnvironment.getApplication().getString(R.string.request_getSMSVerifyCode_sucess)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payNumberCallsWithoutAnAccountAskForALoginOnce() throws Exception {
        // After start only the anonymous session exists, so no account is logged in.
        AccountSteps.start();
        // Unbound as the personal page's bridge action does it, with no account logged in.
        new PersonalPageBinder(AccountSteps.caller).startBind();
        TestEnv.waitFor("the answer", () -> "Please log in first.".equals(ShadowToast.getTextOfLatestToast()));
        int answers = 0;
        // Counts the broadcasts with the personal page's bind action; exactly one must be sent for
        // the single startBind call.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            answers += "PERSONAL_PAGE_BIND_BROADCAST_NEWSPAPER_ETcom.solritra.client".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, answers);

        // The binding page asks for a login the same way.
        BindPaymentNumber bind = Robolectric.buildActivity(BindPaymentNumber.class,
                new Intent(AccountSteps.caller, BindPaymentNumber.class)).setup().get();
        AccountSteps.type(bind, R.id.payout_number_value, "13800138002");
        bind.findViewById(R.id.get_verification_code).performClick();
        // next fails unless the next activity started is WLanLogin.
        AccountSteps.next(WLanLogin.class);
    }
}
