/*
 * Opens each web page activity under Robolectric with the intent its starter would send, then
 * checks what its WebView loaded. That is the page URL with the session suffix and Current-Mode
 * header, an outside URL without the token, or a raw URL unchanged. Each page is then driven into
 * its error path, by a load error or by running its timeout task, and must show the error.html
 * asset. The share and deep pages are opened from intents the earlier pages started.
 */
package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.TestEnv;
import com.obletec.bplusc.bookshelf.BookshelfInitializer;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.layout.WLanLogin;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.util.ErrorMessages;
import com.solritra.client.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Scanner;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web screens, each opened with the intent its starter sends: the URL they load with the
 * session token and the mode header, and the local error page on a load error or a timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private static final String HOST = "http://wap.newsreader.example/bbc/p/";
    private Application app;

    /**
     * The fixed token T1 saved here is what assertLoaded and the share URL check expect.
     */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestEnv.start();
        BookshelfInitializer.initialize(app);
        NetworkMonitor.initialize(app);
        AppInfo.setChannelId(app.getString(R.string.channel_id));
        ErrorMessages.saveTokenId("T1");
    }

    /**
     * setClass fills in the component, so intents built here without a target and intents taken
     * from getNextStartedActivity both launch the requested class. It changes the passed intent in
     * place.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    /**
     * Looks only at the runtime class's own fields, so mTimeoutTask and mSharePageURL must be
     * declared on each page class itself, not inherited. A missing field throws
     * NoSuchFieldException and fails the test.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** What the page's 45 s Timer does when it runs out. */
    private static void timeOut(Object page) throws Exception {
        ((TimerTask) field(page, "mTimeoutTask")).run();
        // Runs what the task posted to the main looper, so its effect is visible to the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private void assertErrorPage(WebView view) throws Exception {
        assertEquals(asset("error.html"), shadowOf(view).getLastLoadDataWithBaseURL().data);
    }

    /** The page URL with the session token, the channel code and the mode, the mode also as a header. */
    private static void assertLoaded(WebView view, String url) {
        assertEquals(url + (url.contains("?") ? "&" : "?") + "tokenid=T1&cm=1000&Current-Mode=false",
                shadowOf(view).getLastLoadedUrl());
        assertEquals("false", shadowOf(view).getLastAdditionalHttpHeaders().get("Current-Mode"));
    }

    @Test
    public void simplePageLoadsItsUrlAndSharesThroughTheSharePage() throws Exception {
        SimpleWebPage page = open(SimpleWebPage.class, new Intent().putExtra("URL", HOST + "p3.jsp?vt=3")
                .putExtra("isShare", true).putExtra("SHARE_CONTENT_SHARE_URL", HOST + "s.jsp")
                .putExtra("SET_COMMENT_IDS", "&bid=1"));
        assertLoaded(page.mWebView, HOST + "p3.jsp?vt=3");
        page.mWebViewClient.onReceivedError(page.mWebView, WebViewClient.ERROR_HOST_LOOKUP, "down", HOST + "p3.jsp");
        assertErrorPage(page.mWebView);

        // Sharing without an account first opens the login page. Executing the pending login
        // callback then completes the login, and the share page intent follows.
        page.findViewById(R.id.share).performClick();
        assertEquals(WLanLogin.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        LoginManager.getPendingCallback().execute();
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareWebPage.class.getName(), share.getComponent().getClassName());
        ShareWebPage sharePage = open(ShareWebPage.class, share);
        assertEquals(HOST + "share.jsp?&tokenid=T1", field(sharePage, "mSharePageURL"));
        // The post data is built from the SHARE_CONTENT_SHARE_URL extra; the SET_COMMENT_IDS value
        // does not appear in it.
        assertEquals("backurl=client&shareurl=" + HOST + "s.jsp&revisable=1", field(sharePage, "data"));
        timeOut(sharePage);
        assertErrorPage(sharePage.mWebView);
    }

    @Test
    public void commonPagesLoadTheirUrlAndShowTheErrorPageOnATimeout() throws Exception {
        CommonWebPage page = open(CommonWebPage.class, new Intent().putExtra("URL", HOST + "news.jsp?vt=3"));
        assertLoaded(page.mWebView, HOST + "news.jsp?vt=3");
        timeOut(page);
        assertErrorPage(page.mWebView);

        // A p2_pllist link on a common page is expected to open CommonDeepWebPage, and that intent
        // is reused to open the deep page.
        page.mWebViewClient.shouldOverrideUrlLoading(page.mWebView, HOST + "p2_pllist.jsp?bid=7");
        Intent deep = shadowOf(page).getNextStartedActivity();
        assertEquals(CommonDeepWebPage.class.getName(), deep.getComponent().getClassName());
        CommonDeepWebPage deepPage = open(CommonDeepWebPage.class, deep);
        assertLoaded(deepPage.mWebView, HOST + "p2_pllist.jsp?bid=7");
        timeOut(deepPage);
        assertErrorPage(deepPage.mWebView);
    }

    @Test
    public void appRecommendExternalAndPortalPagesLoadTheirUrl() throws Exception {
        AppRecommendWebPage recommend = open(AppRecommendWebPage.class, new Intent()
                .putExtra("URL", HOST + "appdnld.jsp?vt=3").putExtra("title", "Apps").putExtra("SIMPLE_PAGE_CLOSE_TAG", "true"));
        assertLoaded(recommend.mWebView, HOST + "appdnld.jsp?vt=3");
        timeOut(recommend);
        assertErrorPage(recommend.mWebView);

        // An outside page gets no session token.
        ExternalWebPage external = open(ExternalWebPage.class, new Intent().putExtra("LOADING_URL_TAG", "http://other.example/a"));
        // The external URL must gain a query string, yet carry no tokenid. Only its prefix is
        // compared, since the rest of the query is not fixed here.
        String externalUrl = shadowOf(external.mWebView).getLastLoadedUrl();
        assertTrue(externalUrl, externalUrl.startsWith("http://other.example/a?") && !externalUrl.contains("tokenid"));
        external.mWebViewClient.onReceivedError(external.mWebView, WebViewClient.ERROR_TIMEOUT, "slow", "http://other.example/a");
        assertErrorPage(external.mWebView);

        RawWebPage portal = open(RawWebPage.class, new Intent().putExtra("URL", "http://portal.example/login"));
        // The raw page loads its URL as given, with nothing appended.
        assertEquals("http://portal.example/login", shadowOf(portal.mWebView).getLastLoadedUrl());
        timeOut(portal);
        // Unlike the other pages, the raw page shows the error asset through loadData rather than
        // loadDataWithBaseURL.
        assertEquals(asset("error.html"), shadowOf(portal.mWebView).getLastLoadData().data);
    }
}
