/*
 * Registers an account without a security question, logs it in, and opens
 * MySpaceSetSecurityQuestionActivity as the personal page would. The form becomes visible only
 * after the activity has loaded, so it is waited for. Then a question and answer are filled in and
 * submitted, and the completed view must show both.
 */
package com.obletec.bplusc.reader.recentlyread;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.layout.AccountSteps;
import com.obletec.bplusc.login.LoginCallback2;
import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySpaceSetSecurityQuestionActivityTest {

    @Test
    public void anAccountWithoutAQuestionSetsOne() throws Exception {
        AccountSteps.start();
        // The two nulls register the account with no question and no answer.
        AccountSteps.register("reader_09", "pass09", null, null);
        AccountSteps.logIn("reader_09", "pass09", new LoginCallback2() {
            @Override
            public void execute() {
            }
        });
        // Opened as the personal page's bridge action opens it.
        MySpaceSetSecurityQuestionActivity set = Robolectric.buildActivity(MySpaceSetSecurityQuestionActivity.class,
                new Intent(AccountSteps.caller, MySpaceSetSecurityQuestionActivity.class)).setup().get();
        TestEnv.waitFor("the form", () -> set.securityLayout.getVisibility() == View.VISIBLE);
        AccountSteps.type(set, R.id.question, "Street?");
        AccountSteps.type(set, R.id.answer, "Elm 5");
        set.findViewById(R.id.submit).performClick();
        // The question view has text before the question, so only its end is matched, and the
        // answer view shows the answer_with_colon string followed by the answer.
        TestEnv.waitFor("the completed view", () -> set.questionText.getText().toString().endsWith("Street?"));
        assertEquals(set.getString(R.string.answer_with_colon) + "Elm 5", set.answerText.getText().toString());
    }
}
