/*
 * BSView gets the link from the stub server, loads it in its web view and closes with a result.
 * Every test opens the activity with extras that pick the request, then waits for the web view's
 * last loaded URL. That URL must begin with the expected link and then "&", because the client
 * adds its own parameters after the link's query. Further checks cover what the close control
 * starts, the result codes, the error page shown when loading fails, and the refusal when the
 * server has no link of the asked type.
 */
package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;

import com.solritra.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BSView asks the server for a link (bindWeibo, getPersonalLinkList, getLink) and opens it. */
@RunWith(RobolectricTestRunner.class)
public class BSViewTest {
    /**
     * Prefix of every link the stub server hands out in these tests.
     */
    private static final String HOST = "http://wap.newsreader.example/bbc/p/";
    private Application app;

    /**
     * Runs before each test: the stub server, bookshelf, network monitor and channel id must be
     * ready before BSView starts.
     */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestEnv.start();
        BookshelfInitializer.initialize(app);
        NetworkMonitor.initialize(app);
        AppInfo.setChannelId(app.getString(R.string.channel_id));
    }

    private BSView open(Intent intent) {
        // setClass keeps the extras already on the intent and only sets the target.
        return Robolectric.buildActivity(BSView.class, intent.setClass(app, BSView.class)).setup().get();
    }

    /** The link loaded, followed by the client's own parameters. */
    private static void assertLoaded(BSView page, String url) {
        // Waits until the web view exists and has loaded a URL, since the link arrives from the
        // server asynchronously.
        TestEnv.waitFor("the link page", () -> page.mWebView != null && shadowOf(page.mWebView).getLastLoadedUrl() != null);
        String loaded = shadowOf(page.mWebView).getLastLoadedUrl();
        // The loaded URL is the failure message, so a mismatch shows what was loaded.
        assertTrue(loaded, loaded.startsWith(url + "&"));
    }

    @Test
    public void bindWeiboOpensTheBindPageAndCloseGoesBackToSharing() throws Exception {
        BSView page = open(new Intent().putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG")
                .putExtra("WEIBO_LIST_TAG", "2").putExtra("CONTENT_TAG", "Nice").putExtra("CONTENT_ID_TAG", "c9")
                .putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG"));
        // The bind link carries type 2, taken from WEIBO_LIST_TAG.
        assertLoaded(page, HOST + "bindweibo.jsp?type=2");

        long now = SystemClock.uptimeMillis();
        // The close control is sent only an ACTION_UP event, which is enough for it to act.
        page.getBar().mClose.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareWeiboActivity.class.getName(), back.getComponent().getClassName());
        // The sharing screen gets back the list type, content and content id it was opened with.
        assertEquals("2", back.getStringExtra("WEIBO_LIST_TAG"));
        assertEquals("Nice", back.getStringExtra("CONTENT_TAG"));
        assertEquals("c9", back.getStringExtra("CONTENT_ID_TAG"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPersonalLinkOpensTheListedPageOfItsType() throws Exception {
        BSView page = open(new Intent().putExtra("PERSONAL_LINK_TYPE", "0").putExtra("PERSONAL_LINK_DESCRIPTION", "payment"));
        // Personal link type "0" loads the bind payment page with type=0.
        assertLoaded(page, HOST + "p5_bindpay.jsp?type=0");
    }

    @Test
    public void aPaymentLinkOpensThePaymentPageAndAnswersOkOrError() throws Exception {
        BSView page = open(new Intent().putExtra("PAYMENT_LINK_TYPE", 4));
        assertLoaded(page, HOST + "link.jsp?type=4");
        // RESULT_OK is expected once the link has loaded.
        assertEquals(BSView.RESULT_OK, shadowOf(page).getResultCode());
        // Error code -2 for the loaded link; the page must replace it with the error page through
        // loadDataWithBaseURL.
        page.mWebViewClient.onReceivedError(page.mWebView, -2, "down", HOST + "link.jsp?type=4");
        assertTrue(shadowOf(page.mWebView).getLastLoadDataWithBaseURL().data.contains("could not be loaded"));

        // With no link types left on the server, the next request for type 4 has no answer, and
        // the page must close with RESULT_ERROR.
        TestEnv.server.pages.linkTypes.clear();
        BSView refused = open(new Intent().putExtra("PAYMENT_LINK_TYPE", 4));
        TestEnv.waitFor("the refusal", refused::isFinishing);
        assertEquals(BSView.RESULT_ERROR, shadowOf(refused).getResultCode());
    }
}
