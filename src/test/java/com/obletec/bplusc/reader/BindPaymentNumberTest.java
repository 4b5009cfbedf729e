/*
 * Follows one account through binding and then unbinding a payment number. The login reminder that
 * appears after signing in leads to the bind screen, where a code the stub server sends by SMS
 * completes the binding. The reminder then gets the bind screen's result, and the login finishes.
 * A later automatic login must report auth code 0, after which the personal page's binder removes
 * the binding.
 */
package com.obletec.bplusc.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.layout.AccountSteps;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.login.KindlyRemindDialog;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.recentlyread.PersonalPageBinder;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPaymentNumberTest {

    @Test
    public void bindsAPayNumberFromTheLoginReminderAndUnbindsIt() throws Exception {
        AccountSteps.start();
        AccountSteps.register("reader_07", "pass07", "Town?", "Oslo");
        // Requiring a login for the caller opens the login screen that submit fills in; the
        // callback has nothing to do here.
        LoginManager.requireLogin(AccountSteps.caller, new LoginCallback2() {
            @Override
            public void execute() {
            }
        });
        WLanLogin login = AccountSteps.submit("reader_07", "pass07");
        KindlyRemindDialog remind = AccountSteps.next(KindlyRemindDialog.class);
        remind.findViewById(R.id.kindly_remind_bind).performClick();
        BindPaymentNumber bind = AccountSteps.next(BindPaymentNumber.class);
        AccountSteps.type(bind, R.id.payout_number_value, "13800138000");
        bind.findViewById(R.id.get_verification_code).performClick();
        // The stub server records the code it would text to this number; the test waits for it and
        // types it back.
        TestEnv.waitFor("the SMS code", () -> TestEnv.server.accounts.smsCode("13800138000") != null);
        AccountSteps.type(bind, R.id.verification_code_value, TestEnv.server.accounts.smsCode("13800138000"));
        bind.findViewById(R.id.bind_now).performClick();
        TestEnv.waitFor("the binding", bind::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_bindPayMsisdn_sucess),
                ShadowToast.getTextOfLatestToast());
        // The reminder gets the binding's result, as Android hands it back, and the login goes on.
        shadowOf(remind).receiveResult(new Intent(remind, BindPaymentNumber.class), shadowOf(bind).getResultCode(), null);
        TestEnv.waitFor("the login", login::isFinishing);

        LoginModel.getInstance().autoLogin(null);
        // autoLogin runs in the background; the wait ends when the model holds auth code 0.
        TestEnv.waitFor("the next login", () -> "0".equals(LoginModel.getInstance().getAuthCode()));

        // Unbound as the personal page's bridge action does it.
        new PersonalPageBinder(AccountSteps.caller).startBind();
        TestEnv.waitFor("the unbinding", () -> RuntimeEnvironment.getApplication().getString(R.string.unbind_success)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
