/*
 * Checks ErrorMessages: a known result code maps to its string resource and an unknown one to
 * null, and the error page is built again on each call with the day or the night colour, read from
 * the "night_mode" preference.
 */
package com.obletec.bplusc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.solritra.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorMessagesTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The lookups below need init to have run with the application.
        ErrorMessages.init(app);
    }

    @Test
    public void resultCodeGivesItsTextAndAnUnknownCodeNone() {
        assertEquals(app.getString(R.string.server_response_2049), ErrorMessages.getErrorMessage("2049"));
        // An unknown code gives null, not a fallback text.
        assertNull(ErrorMessages.getErrorMessage("123456"));
    }

    @Test
    public void errorPageFollowsNightMode() {
        String day = ErrorMessages.getErrorPage(app, ErrorMessages.getErrorCode());
        // Night mode is stored as the string "true" in the "CMReader" preferences; the second call
        // reads it, so the page is not cached between calls.
        app.getSharedPreferences("CMReader", Context.MODE_PRIVATE).edit().putString("night_mode", "true").commit();
        String night = ErrorMessages.getErrorPage(app, ErrorMessages.getErrorCode());

        // The day page uses #ffffff and the night page #1e1e1e, with the same failure text.
        assertTrue(day.contains("could not be loaded") && day.contains("#ffffff"));
        assertTrue(night.contains("could not be loaded") && night.contains("#1e1e1e"));
    }
}
