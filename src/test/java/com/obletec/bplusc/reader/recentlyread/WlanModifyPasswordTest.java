/*
 * Changes a logged-in account's password through WlanModifyPassword and then logs in again with
 * the new one. After the second login there must be a new token, and the server must map it to the
 * same account, which shows that the new password was accepted.
 */
package com.obletec.bplusc.reader.recentlyread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.layout.AccountSteps;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WlanModifyPasswordTest {

    @Test
    public void changesThePasswordAndLogsInWithTheNewOne() throws Exception {
        AccountSteps.start();
        AccountSteps.register("reader_06", "pass06", "Town?", "Oslo");
        AccountSteps.logIn("reader_06", "pass06", new LoginCallback2() {
            @Override
            public void execute() {
            }
        });
        // Opened as the personal page's bridge action opens it.
        WlanModifyPassword modify = Robolectric.buildActivity(WlanModifyPassword.class,
                new Intent(AccountSteps.caller, WlanModifyPassword.class)).setup().get();
        // The old password matches the registered one, and the new one is typed twice, the same
        // both times.
        AccountSteps.type(modify, R.id.oldPasswordET, "pass06");
        AccountSteps.type(modify, R.id.newPasswordET, "newpass6");
        AccountSteps.type(modify, R.id.againPasswordET, "newpass6");
        modify.findViewById(R.id.savePasswordBut).performClick();
        // The screen closes on success, so isFinishing is polled, and the latest toast must be the
        // success message.
        TestEnv.waitFor("the change", modify::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_password_modify_success),
                ShadowToast.getTextOfLatestToast());

        // The token from the first login is kept so the second login can be told apart by its
        // different token.
        String before = ErrorMessages.getTokenId();
        LoginManager.openLoginPage(AccountSteps.caller);
        WLanLogin login = AccountSteps.submit("reader_06", "newpass6");
        TestEnv.waitFor("the login", login::isFinishing);
        assertNotEquals(before, ErrorMessages.getTokenId());
        // The server's accounts map the new token back to reader_06.
        assertEquals("reader_06", TestEnv.server.accounts.account(ErrorMessages.getTokenId()));
    }
}
