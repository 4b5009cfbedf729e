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
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BSView asks the server for a link (bindWeibo, getPersonalLinkList, getLink) and opens it. */
@RunWith(RobolectricTestRunner.class)
public class BSViewTest {
    private static final String HOST = "http://wap.newsreader.example/bbc/p/";
    private Application app;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestEnv.start();
        BookshelfInitializer.initialize(app);
        NetworkMonitor.initialize(app);
    }

    private BSView open(Intent intent) {
        return Robolectric.buildActivity(BSView.class, intent.setClass(app, BSView.class)).setup().get();
    }

    /** The URL loaded, less the read mode and connection type every BSView page gets. */
    private static String loaded(BSView page) {
        TestEnv.waitFor("the link page", () -> page.mWebView != null && shadowOf(page.mWebView).getLastLoadedUrl() != null);
        return shadowOf(page.mWebView).getLastLoadedUrl().replaceFirst("&readmode=\\d+&connecttype=-?\\d+$", "");
    }

    @Test
    public void bindWeiboOpensTheBindPageAndCloseGoesBackToSharing() throws Exception {
        BSView page = open(new Intent().putExtra("CONTINUE_SHARE_TAG", "CONTINUE_SHARE_TAG")
                .putExtra("WEIBO_LIST_TAG", "2").putExtra("CONTENT_TAG", "Nice").putExtra("CONTENT_ID_TAG", "c9")
                .putExtra("BIND_FROM_TAG", "FROM_SHARE_TAG"));
        assertEquals(HOST + "bindweibo.jsp?type=2", loaded(page));

        long now = SystemClock.uptimeMillis();
        page.getBar().mClose.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareWeiboActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("2", back.getStringExtra("WEIBO_LIST_TAG"));
        assertEquals("Nice", back.getStringExtra("CONTENT_TAG"));
        assertEquals("c9", back.getStringExtra("CONTENT_ID_TAG"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPersonalLinkOpensTheListedPageOfItsType() throws Exception {
        BSView page = open(new Intent().putExtra("PERSONAL_LINK_TYPE", "0").putExtra("PERSONAL_LINK_DESCRIPTION", "payment"));
        assertEquals(HOST + "p5_bindpay.jsp?type=0", loaded(page));
    }

    @Test
    public void aPaymentLinkOpensThePaymentPageAndAnswersOkOrError() throws Exception {
        BSView page = open(new Intent().putExtra("PAYMENT_LINK_TYPE", 4));
        assertEquals(HOST + "link.jsp?type=4", loaded(page));
        assertEquals(BSView.RESULT_OK, shadowOf(page).getResultCode());
        page.mWebViewClient.onReceivedError(page.mWebView, -2, "down", HOST + "link.jsp?type=4");
        assertTrue(shadowOf(page.mWebView).getLastLoadDataWithBaseURL().data.contains("could not be loaded"));

        TestEnv.server.pages.linkTypes.clear();
        BSView refused = open(new Intent().putExtra("PAYMENT_LINK_TYPE", 4));
        TestEnv.waitFor("the refusal", refused::isFinishing);
        assertEquals(BSView.RESULT_ERROR, shadowOf(refused).getResultCode());
    }
}
