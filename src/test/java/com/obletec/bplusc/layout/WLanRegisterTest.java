/*
 * Registers through the picture code and a security question, then checks that the closing page
 * shows the question.
 */
package com.obletec.bplusc.layout;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solritra.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WLanRegisterTest {

    @Test
    public void registersWithThePictureCodeAndSetsTheSecurityQuestion() throws Exception {
        AccountSteps.start();
        WLanRegisterEnd end = AccountSteps.register("reader_01", "pass01", "First pet?", "Rex the dog");
        // The closing page's text must end with the question given during registration.
        assertTrue(((TextView) end.findViewById(R.id.security_question)).getText().toString().endsWith("First pet?"));
    }
}
