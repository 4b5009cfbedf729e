package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.reader.BindPaymentNumber;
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
        String before = ErrorMessages.getTokenId();
        TestEnv.server.accounts.expireSessions();
        // Opened as the personal page's bridge action opens it.
        BindPaymentNumber bind = Robolectric.buildActivity(BindPaymentNumber.class,
                new Intent(AccountSteps.caller, BindPaymentNumber.class)).setup().get();
        AccountSteps.type(bind, R.id.payout_number_value, "13800138001");
        bind.findViewById(R.id.get_verification_code).performClick();
        TestEnv.waitFor("the SMS code", () -> TestEnv.server.accounts.smsCode("13800138001") != null);
        assertNotEquals(before, ErrorMessages.getTokenId());
        assertEquals("reader_08", TestEnv.server.accounts.account(ErrorMessages.getTokenId()));
        TestEnv.waitFor("the answer", () -> RuntimeEnvironment.getApplication().getString(R.string.request_getSMSVerifyCode_sucess)
                .equals(ShadowToast.getTextOfLatestToast()));
    }
}
