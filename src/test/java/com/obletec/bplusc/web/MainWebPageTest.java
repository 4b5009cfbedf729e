/*
 * Launches the main screen under Robolectric and switches it to two channels by broadcasting a
 * channel jump, then waiting until its current page has the expected class. For each page it
 * checks the last URL the WebView loaded, and that the error.html asset replaces it on a load
 * error or a timeout. The member page must also send a followed link to a new CommonWebPage.
 */
package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.ErrorMessages;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The main screen's web tabs, opened as a channel jump opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainWebPageTest {
    private static final String HOST = "http://wap.newsreader.example/bbc/p/";

    /**
     * Takes the declaring class explicitly because getDeclaredField searches only that exact
     * class, and currentPage is declared on SuperAbstractActivity. Failures become an unchecked
     * AssertionError, so the helper can be called inside waitFor lambdas.
     */
    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String errorPage() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("error.html")) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Polls rather than assuming the broadcast switches pages at once. Only the class is checked,
     * so a jump to a channel whose page class is already current would return the old page
     * straight away.
     */
    private static <T> T jumpTo(MainScreen screen, String channel, Class<T> page) {
        screen.sendBroadcast(new Intent("CHANNEL_JUMP_ACTION_NEWSPAPER_ETcom.solritra.client").putExtra("CHANNEL_TAG_KEY", channel));
        TestEnv.waitFor("channel " + channel, () -> page.isInstance(field(SuperAbstractActivity.class, screen, "currentPage")));
        return page.cast(field(SuperAbstractActivity.class, screen, "currentPage"));
    }

    /**
     * Example: HOST + p4_menber.jsp?vt=3 is expected as
     * ...p4_menber.jsp?vt=3&tokenid=<token>&cm=1000&Current-Mode=false. The separator is always &,
     * so the URL passed must already carry a query.
     */
    private static void assertLoaded(WebView view, String url) {
        assertEquals(url + "&tokenid=" + ErrorMessages.getTokenId() + "&cm=1000&Current-Mode=false",
                shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void channelTabsLoadTheirPagesAndOpenLinksInCommonWebPage() throws Exception {
        TestEnv.start();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solritra.client");
        MainScreen screen = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
        TestEnv.waitFor("main view", () -> (Boolean) field(MainScreen.class, screen, "contentReady"));

        MainWebPage member = jumpTo(screen, "12", MainWebPage.class);
        assertLoaded(member.mWebView, HOST + "p4_menber.jsp?vt=3");
        member.mWebViewClient.shouldOverrideUrlLoading(member.mWebView, HOST + "detail.jsp?id=3");
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebPage.class.getName(), detail.getComponent().getClassName());
        assertEquals(HOST + "detail.jsp?id=3", detail.getStringExtra("URL"));
        member.mWebViewClient.onReceivedError(member.mWebView, -2, "down", HOST + "p4_menber.jsp?vt=3");
        assertEquals(errorPage(), shadowOf(member.mWebView).getLastLoadDataWithBaseURL().data);

        InnerWebPage local = jumpTo(screen, "18", InnerWebPage.class);
        assertLoaded(local.mWebView, HOST + "zj_hz.jsp?vt=3&localdy=1");
        ((TimerTask) field(InnerWebPage.class, local, "mTimeoutTask")).run();
        // The task is run by hand to skip its delay; idling the main looper then runs the work it
        // posted, before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(errorPage(), shadowOf(local.mWebView).getLastLoadDataWithBaseURL().data);
    }
}
