/*
 * Shows a share page in a WebView, with a back/forward/close bar above it and a progress bar laid
 * over it. onCreate runs initData before initView: initData builds the POST body from intent
 * extras and picks the page address by server environment, and initView then builds the views and
 * posts that body. A 45-second Timer guards each load. Page start arms it; any loaded resource, a
 * finished page or an error disarms it; on expiry TimeoutTask hands off to TimeoutHandler, which
 * shows the same error page as a load error. A broadcast receiver reloads the page, and the back
 * key closes the screen or hands the press to the page through a script.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.ServerEnvironment;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;
import com.solritra.client.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;

public class ShareWebPage extends CMActivity {
    /**
     * The live instance, set in onCreate and cleared in onDestroy. Instance() returns it so the
     * bar's close button can finish this screen; it is null when no instance is alive.
     */
    static ShareWebPage mSelf;
    JSWebView mWebView;
    WebViewBarImplBlock mWebViewBar;
    private ProgressBarImplBlock mProgressBar;
    private LinearLayout mPageContentLayout;
    private Timer mTimer;
    private TimeoutTask mTimeoutTask;
    
    /**
     * Milliseconds from arming the timer to showing the error page, so 45000 gives 45 seconds.
     */
    private final int TIME_OUT_DELAY = 45000;
    private String mSharePageURL;
    /**
     * Form-encoded POST body that grows as extras are found and initView adds revisable=1. With
     * only a share URL u it ends as "backurl=client&shareurl=u&revisable=1".
     */
    private String data = "backurl=client";
    /**
     * Set when back goes down, so that only a back release paired with a press on this screen
     * acts.
     */
    private boolean mIsKeyDown = false;
    /**
     * Set by onPageFinished. Until it is true, back closes the screen instead of running the page
     * script.
     */
    boolean mHasEverSucceeded = false;

    public static ShareWebPage Instance() {
        return mSelf;
    }

    /**
     * Each of the three extras is appended only when present and non-empty, and its value is
     * concatenated unchanged after its key.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        String shareUrl = "";
        String shareImgPath = "";
        String sr = "";
        if (intent.getStringExtra("SHARE_CONTENT_SHARE_URL") != null
                && intent.getStringExtra("SHARE_CONTENT_SHARE_URL").length() > 0) {
            shareUrl = intent.getStringExtra("SHARE_CONTENT_SHARE_URL");
            data = data + "&shareurl=" + shareUrl;
        }
        if (intent.getStringExtra("SHARE_CONTENT_PIC_URL") != null
                && intent.getStringExtra("SHARE_CONTENT_PIC_URL").length() > 0) {
            shareImgPath = intent.getStringExtra("SHARE_CONTENT_PIC_URL");
            data = data + "&picurl=" + shareImgPath;
        }
        if (intent.getStringExtra("SHARE_CONTENT_SR") != null
                && intent.getStringExtra("SHARE_CONTENT_SR").length() > 0) {
            sr = intent.getStringExtra("SHARE_CONTENT_SR");
            data = data + "&sr=" + sr;
        }
    }

    private void initData() {
        getIntentData();
        // The environment picks the production or test address. Each is left so that initView can
        // append "&tokenid=" directly.
        if (ErrorMessages.environment == ServerEnvironment.FORMAL) {
            mSharePageURL = "http://wap.newsreader.example/bbc/p/share.jsp?";
        } else {
            mSharePageURL = "http://203.0.113.10/sns/wap/p/myspace/commonShare.jsp?layout=2";
        }
        // Registered here and unregistered in onDestroy; the action string must match the one
        // compared in onReceive.
        final IntentFilter filter = new IntentFilter("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        registerReceiver(mReceiver, filter);
    }

    /**
     * The bar sits above a FrameLayout in which the progress bar is added after the WebView, so it
     * draws on top of the page.
     */
    private void initView() {
        mPageContentLayout = new LinearLayout(this);
        mPageContentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mPageContentLayout.setOrientation(LinearLayout.VERTICAL);
        mPageContentLayout.setBackgroundResource(R.color.BS_Page_Background);

        mWebView = new JSWebView(ShareWebPage.this, true);
        mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mWebView.setWebViewClient(mWebViewClient);

        // The two-argument constructor leaves the bar's close button on the path that finishes
        // this screen and ExternalWebPage.
        mWebViewBar = new WebViewBarImplBlock(ShareWebPage.this, mWebView);
        mProgressBar = new ProgressBarImplBlock(ShareWebPage.this, mWebView);
        FrameLayout mContentLayout = new FrameLayout(ShareWebPage.this);
        mContentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        mContentLayout.addView(mWebView);
        mContentLayout.addView(mProgressBar.getProgressBar());
        mPageContentLayout.addView(mWebViewBar.getWebViewBar());
        mPageContentLayout.addView(mContentLayout);
        setContentView(mPageContentLayout);
        // 公用参数
        mSharePageURL = mSharePageURL + "&tokenid=" + ErrorMessages.getTokenId();
        data = data + "&revisable=" + "1";
        // The timer is armed before postUrl, so a post that never reaches onPageStarted still
        // times out.
        startTimeoutTimer();
        mWebView.postUrl(mSharePageURL, EncodingUtils.getBytes(data, "utf-8"));
    }

    /**
     * Arms only when no timer is pending, so repeated onPageStarted calls for redirects do not
     * restart the count. A fresh Timer is created each time because a cancelled Timer cannot
     * schedule again.
     */
    final void startTimeoutTimer() {
        if (null == mTimer) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    /**
     * Clearing mTimer lets the next start arm again. removeMessages drops a timeout the task may
     * already have queued before cancel.
     */
    final void stopTimeoutTimer() {
        if (null != mTimer) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        mTimeoutHandler.removeMessages(0);
    }

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            // Any non-empty resource URL counts as progress. The timeout therefore fires only when
            // nothing loads at all after a page start.
            if (StringUtils.isNotEmpty(url)) {
                stopTimeoutTimer();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Matches the bar's arrows to the WebView history; the setBackable and setForwardable
            // flags gate the bar's touch handling.
            mHasEverSucceeded = true;
            stopTimeoutTimer();
            if (view.canGoBack()) {
                mWebViewBar.getBack().setBackgroundResource(R.drawable.browser_button_left_normal);
                mWebViewBar.setBackable(true);
            } else {
                mWebViewBar.getBack().setBackgroundResource(R.drawable.browser_button_left_none);
                mWebViewBar.setBackable(false);
            }
            if (view.canGoForward()) {
                mWebViewBar.getForward().setBackgroundResource(R.drawable.browser_button_right_normal);
                mWebViewBar.setForwardable(true);
            } else {
                mWebViewBar.getForward().setBackgroundResource(R.drawable.browser_button_right_none);
                mWebViewBar.setForwardable(false);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            startTimeoutTimer();
        }

        // Replaces the page with a local error page, choosing the night variant when the
        // preference string is "true". The arguments are not read, which lets TimeoutHandler pass
        // 0 and nulls.
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            String fileName = "error.html";
            if (ReaderPreferences.getNightMode().equals("true")) {
                fileName = "error_night.html";
            }
            view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(), ErrorMessages.getErrorPage(ShareWebPage.this,
                    fileName), "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Refuses the failing certificate, then shows the same error page as a load error.
            handler.cancel();
            String fileName = "error.html";
            if (ReaderPreferences.getNightMode().equals("true")) {
                fileName = "error_night.html";
            }
            view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(), ErrorMessages.getErrorPage(ShareWebPage.this,
                    fileName), "text/html", "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            stopTimeoutTimer();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Opens messaging with the text after "sms:" under the smsto scheme, so "sms:123"
            // becomes "smsto:123". A device with no app for it is ignored.
            if (url.startsWith("sms:")) {
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + "sms:".length()));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                }
            } else if (!url.contains("tel:")) {
                // Any URL containing "tel:" is dropped, and every other URL loads in this same
                // view. Returning true keeps the WebView from handling navigation itself.
                view.loadUrl(url);
            }
            return true;
        }
    };

    /**
     * Built during construction on the main thread, so handleMessage runs where WebView calls are
     * allowed.
     */
    Handler mTimeoutHandler = new TimeoutHandler(this);

    /**
     * On a timeout the load stops and the error page shows, as for a load error. Holding the page
     * weakly, a late message for a finished page does nothing.
     */
    private static class TimeoutHandler extends Handler {
        private final WeakReference<ShareWebPage> mPage;

        TimeoutHandler(ShareWebPage page) {
            mPage = new WeakReference<ShareWebPage>(page);
        }

        @Override
        public void handleMessage(Message msg) {
            ShareWebPage page = mPage.get();
            if (page != null && page.mWebView != null) {
                page.mWebView.stopLoading();
                // Reusing the error callback also stops the timer.
                page.mWebViewClient.onReceivedError(page.mWebView, 0, null, null);
            }
        }
    }

    /** Runs on the Timer thread, so it only hands the timeout to mTimeoutHandler. */
    private static class TimeoutTask extends TimerTask {
        private final ShareWebPage mPage;

        TimeoutTask(ShareWebPage page) {
            mPage = page;
        }

        @Override
        public void run() {
            mPage.mTimeoutHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Reloads the page on a refresh broadcast, or reopens the success URL after a session timeout.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                // A set mLoginB is consumed once and skips any reload. A session timeout clears
                // the cache and cookies before opening the non-empty success URL; otherwise the
                // page reloads.
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else {
                    if (mWebView.sessionOut) {
                        mWebView.sessionOut = false;
                        if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                            mWebView.clearCache(true);
                            mWebView.clearCookies(mSelf);
                            mWebView.loadUrl(mWebView.getSuccessUrl());
                        }

                    } else {
                        mWebView.reload();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // mSelf is set before the views exist, so the bar built in initView can already reach this
        // instance.
        mSelf = ShareWebPage.this;
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register in initData. The WebView is removed from its
        // parent before destroy, and mSelf is cleared so the close button no longer finishes this
        // instance.
        super.onDestroy();
        unregisterReceiver(mReceiver);
        stopTimeoutTimer();
        if (null != mWebView) {
            JSWebView.clearHTTPCache();
            mWebView.clearCookies(this);
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        mSelf = null;
        mProgressBar.onDestory();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is swallowed, and a back press only records the press; the action waits for
        // the release in onKeyUp.
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            return true;
        case KeyEvent.KEYCODE_BACK:
            mIsKeyDown = true;
            return true;
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsKeyDown) {
                mIsKeyDown = false;
                // With no network, or before any page has finished, back closes the screen.
                // Otherwise the press goes to the page by running the script getJavaScript returns
                // for "c2b_pressGoBack.js".
                if (!NetworkMonitor.isNetworkConnected()) {
                    finish();
                    return true;
                }
                if (!mHasEverSucceeded) {
                    finish();
                    return true;
                }
                String mJavascript = mWebView.getJavaScript("c2b_pressGoBack.js");

                mWebView.loadUrl("javascript:" + mJavascript);
            }
            // A back release with no matching press is still consumed.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
