/*
 * Opens the bookshelf with the stub server's magazine description set, clicks its second tab and
 * waits for the newsstand page, completing the login the tab asks for along the way. It then
 * checks the URL the page loads, and that its timeout task replaces the content with the
 * error.html asset.
 */
package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LoginFlowManager;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.login.LoginManager;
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

/** The newsstand tab of the bookshelf screen: the magazine page the server names. */
@RunWith(RobolectricTestRunner.class)
public class NewsstandWebPageTest {
    private static Object field(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSecondTabLoadsTheMagazinePageAndShowsTheErrorPageOnATimeout() throws Exception {
        String url = "http://wap.newsreader.example/bbc/p/p7_kan.jsp?vt=3";
        // The description value carries the page URL after a mag_id= prefix. The assertion below
        // expects the page to load exactly that URL plus the session suffix.
        TestEnv.start().accounts.descriptions.put("pub_subscription_magazine_news_id", "mag_id=" + url);
        LoginFlowManager.getInstance(null).release(); // a fresh process: no login flow of an earlier test
        LocalMainActivity shelf = Robolectric.buildActivity(LocalMainActivity.class).setup().get();
        TestEnv.waitFor("the bookshelf", () -> (Boolean) field(LocalMainActivity.class, shelf, "ready"));
        ((android.view.View) field(LocalMainActivity.class, shelf, "tabSecond")).performClick();
        // The newsstand needs an account: without one the login page opens, and its success runs
        // what waits for it.
        TestEnv.waitFor("the newsstand page", () -> {
            // Each poll takes the next started activity off the queue. When that activity is the
            // login page, running the pending callback acts as a successful login, after which the
            // shelf is expected to create its webPage.
            Intent next = shadowOf(shelf).getNextStartedActivity();
            if (next != null && WLanLogin.class.getName().equals(next.getComponent().getClassName())) {
                LoginManager.getPendingCallback().execute();
            }
            return field(LocalMainActivity.class, shelf, "webPage") != null;
        });
        NewsstandWebPage page = (NewsstandWebPage) field(LocalMainActivity.class, shelf, "webPage");
        // Opened before the client's settings came in, the page loads "" first and the magazine page once they do.
        TestEnv.waitFor("the magazine page", () -> shadowOf(page.mWebView).getLastLoadedUrl() != null
                && !shadowOf(page.mWebView).getLastLoadedUrl().isEmpty());
        assertEquals(url + "&tokenid=" + ErrorMessages.getTokenId() + "&cm=1000&Current-Mode=false",
                shadowOf(page.mWebView).getLastLoadedUrl());

        ((TimerTask) field(NewsstandWebPage.class, page, "mTimeoutTask")).run();
        // Runs the work the timer task posted to the main looper, so the error page is loaded
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // This page is expected to show the asset through loadData, not through
        // loadDataWithBaseURL as the main screen's pages do.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("error.html")) {
            assertEquals(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), shadowOf(page.mWebView).getLastLoadData().data);
        }
    }
}
