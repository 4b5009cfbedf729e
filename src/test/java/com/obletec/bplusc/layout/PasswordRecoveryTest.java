/*
 * Walks password recovery through the login page's reset link and checks two outcomes. An account
 * registered with a security question is shown that question, and the right answer leads to
 * SetPassword, after which the account logs in with the new password. An account registered
 * without a question gets the 7155 message instead of a question page.
 */
package com.obletec.bplusc.layout;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @Test
    public void recoversThePasswordThroughTheSecurityQuestionAndLogsInWithTheNewOne() throws Exception {
        AccountSteps.start();
        // The question and answer given here are the ones the validate page must show and accept.
        AccountSteps.register("reader_05", "pass05", "First pet?", "Rex the dog");
        LoginManager.openLoginPage(AccountSteps.caller);
        AccountSteps.next(WLanLogin.class).findViewById(R.id.reset_link).performClick();
        NonMobileUserRetrievePassword retrieve = AccountSteps.next(NonMobileUserRetrievePassword.class);
        AccountSteps.type(retrieve, R.id.user_name_edittext, "reader_05");
        // Confirming the user name opens the validate page, which shows the question stored for
        // that account.
        retrieve.findViewById(R.id.confirm_button).performClick();
        PasswordSecurityQuestionValidate validate = AccountSteps.next(PasswordSecurityQuestionValidate.class);
        assertEquals("First pet?", ((TextView) validate.findViewById(R.id.code_question_content)).getText().toString());
        AccountSteps.type(validate, R.id.answer_edittext, "Rex the dog");
        validate.findViewById(R.id.confirm_button).performClick();
        SetPassword set = AccountSteps.next(SetPassword.class);
        // The new password goes in both fields; the test then waits for SetPassword to finish and
        // checks the success toast.
        AccountSteps.type(set, R.id.new_code_edittext, "newpass5");
        AccountSteps.type(set, R.id.new_code_twice_edittext, "newpass5");
        set.findViewById(R.id.confirm_button).performClick();
        TestEnv.waitFor("the new password", set::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_password_modify_success),
                ShadowToast.getTextOfLatestToast());

        // The new password is accepted only if the server's account for the current token is
        // reader_05.
        AccountSteps.logIn("reader_05", "newpass5", new LoginCallback2() {
            @Override
            public void execute() {
            }
        });
        assertEquals("reader_05", TestEnv.server.accounts.account(ErrorMessages.getTokenId()));
    }

    @Test
    public void anAccountWithNoSecurityQuestionIsToldSo() throws Exception {
        AccountSteps.start();
        // A null question makes register press the skip button, so this account has no security
        // question.
        AccountSteps.register("reader_06", "pass06", null, null);
        LoginManager.openLoginPage(AccountSteps.caller);
        AccountSteps.next(WLanLogin.class).findViewById(R.id.reset_link).performClick();
        NonMobileUserRetrievePassword retrieve = AccountSteps.next(NonMobileUserRetrievePassword.class);
        AccountSteps.type(retrieve, R.id.user_name_edittext, "reader_06");
        // Clears toasts left from registration, so the wait below passes only on the answer to
        // this confirm.
        ShadowToast.reset();
        retrieve.findViewById(R.id.confirm_button).performClick();
        TestEnv.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.server_response_7155),
                ShadowToast.getTextOfLatestToast());
    }
}
