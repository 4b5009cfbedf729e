/*
 * Shows a channel page in a JSWebView, with a progress bar on top and pull-to-refresh around it.
 * loadUrl is the central entry point. It starts a 45 second timeout, clears mHasCanceled and
 * mNeedRefresh, rewrites the URL for the personal channel, and can first clear session storage,
 * cache and cookies. The WebViewClient callbacks end the pull refresh and stop the timer when data
 * arrives, or show a local error page on failure. Broadcasts mark a refresh as needed or refresh
 * at once. Per-tab state is saved in mTabVariablesMap keyed by the tab's data map and restored in
 * updatePageVariables, and onResume then calls initLoadUrl, which loads only when the state asks
 * for it.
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
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.BaseMainScreenView;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.solritra.client.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MainWebPage extends BaseMainScreenView implements UiRefreshable,
        PullRefreshListener {

    /**
     * Set to null in onDestroy, which is why the receiver and updateUIResource check it.
     */
    JSWebView mWebView;

    /**
     * The current tab's data map, used as the key into mTabVariablesMap.
     */
    private HashMap mDataMap;

    private FrameLayout mContentLayout;

    private ProgressBarImplBlock mProgressBar;

    private PullRefreshLayout mPullRefreshView;

    private final String VARIABLE_TAG_HAS_CANCELED = "VARIABLE_TAG_HAS_CANCELED";

    private final String VARIABLE_TAG_NEED_REFRESH = "VARIABLE_TAG_NEED_REFRESH";

    private final String VARIABLE_TAG_URL = "VARIABLE_TAG_URL";

    /**
     * 45 * 1000 = 45,000 milliseconds before TimeoutTask fires.
     */
    private final int TIME_OUT_DELAY = 45 * 1000;

    /**
     * The URL last handed to the WebView, after the personal-channel rewrite.
     */
    String mUrl;

    /**
     * Maps a tab's data map to a HashMap holding its canceled flag, refresh flag and URL.
     */
    private HashMap mTabVariablesMap = new HashMap();

    /**
     * Starts true so the first initLoadUrl loads. While it is true the success callbacks and
     * onPageStarted do nothing, and shouldOverrideUrlLoading keeps links in this view.
     */
    boolean mHasCanceled = true;

    boolean mNeedRefresh = false;

    /**
     * Decides in onResume whether the loading hint is shown.
     */
    boolean mCompleteData = false;

    private TimeoutTask mTimeoutTask;

    private Timer mTimer;

    private boolean mIsPersonalChannel = false;

    /**
     * Set by either error callback so updateUIResource can render the error page again in the new
     * theme.
     */
    boolean mLoadedErr = false;

    WebViewClient mWebViewClient = new WebViewClient() {

        // Any valid resource URL counts as data arriving, so the refresh can finish and the hint
        // can hide before onPageFinished.
        public void onLoadResource(WebView view, String url) {
            if (!mHasCanceled && StringUtils.isValidUrl(url)) {
                mCompleteData = true;
                pullRefreshFinish(true);
                setTopTitle(view.getTitle());
                hideLogionLoadingHintView();

                stopTimeoutTimer();
            }
        }

        public void onPageFinished(WebView view, String url) {
            if (!mHasCanceled) {
                mCompleteData = true;
                pullRefreshFinish(true);
                // The error flag is cleared only when the finished URL contains the requested one.
                if (url != null && mUrl != null && url.contains(mUrl))
                    mLoadedErr = false;
                setTopTitle(view.getTitle());
                hideLogionLoadingHintView();

                stopTimeoutTimer();
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!mHasCanceled) {
                // startTimeoutTimer does nothing while a timer is already running, so redirects do
                // not extend the timeout.
                startTimeoutTimer();
            }
        }

        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {

            // Marking the load canceled makes the callbacks for the error page itself ignored, and
            // lets initLoadUrl load the page again on the next resume.
            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(false);
            mLoadedErr = true;
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    ErrorMessages.getErrorPage(mParent,
                            ErrorMessages.getErrorCode()), "text/html",
                    "utf-8", null);
            view.setBackgroundColor(mParent.getResources().getColor(
                    R.color.background_color_oct));
            hideLogionLoadingHintView();

            stopTimeoutTimer();
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {

            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(false);
            // Cancelling the handler refuses the load that failed the certificate check before the
            // error page is shown.
            handler.cancel();
            mLoadedErr = true;
            view.loadDataWithBaseURL("file:///android_asset/error.html",
                    ErrorMessages.getErrorPage(mParent,
                            ErrorMessages.getErrorCode()), "text/html",
                    "utf-8", null);
            view.setBackgroundColor(mParent.getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.background_color_oct,
                            "color", "background_color_oct")));
            hideLogionLoadingHintView();

            stopTimeoutTimer();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL starting with "sms:" becomes an smsto: intent, using everything after it;
            // "sms:123" gives "smsto:123".
            if (url.startsWith("sms:")) {
                // The substring starts 4 characters after "sms:", so only the recipient part
                // follows "smsto:".
                Uri smsUri = Uri.parse("smsto:"
                        + url.substring(url.indexOf("sms:") + 4));
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
                try {
                    mParent.startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (!url.contains("tel:")) {
                // During an active load, a URL without "ftl_isTab=1" opens in a new CommonWebPage
                // activity. Tab URLs, and links followed while canceled, load here without
                // clearing the cache.
                if (!mHasCanceled && isStartPage(url)) {
                    Intent intent2 = new Intent(mParent, CommonWebPage.class);
                    intent2.putExtra("URL", url);
                    mParent.startActivity(intent2);
                } else {
                    loadUrl(url, false);
                }
            }
            // Returning true stops the WebView from navigating on its own, so every navigation
            // here goes through loadUrl or an intent.
            return true;
        }

    };

    @Override
    public void updateUIResource() {
        if (mPullRefreshView != null) {
            mPullRefreshView.updateUIResource();
        }
        setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct,
                        "color", "background_color_oct")));
        mContentLayout.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct,
                        "color", "background_color_oct")));
        mProgressBar.updateUIResource();

        if (mWebView != null) {
            // 主题改变时，重新加载一遍错误页面
            if (mLoadedErr) {
                mWebView.loadDataWithBaseURL("file:///android_asset/error.html",
                        ErrorMessages.getErrorPage(mParent,
                                ErrorMessages.getErrorCode()),
                        "text/html", "utf-8", null);
            }
            mWebView.updateUIResource();
        }

    }

    /**
     * Static, with only a weak reference to the page, so a queued message does not keep the page
     * alive.
     */
    private static class TimeoutHandler extends Handler {

        private WeakReference activityRef;

        TimeoutHandler(MainWebPage activity) {
            this.activityRef = new WeakReference(activity);
        }

        /**
         * On timeout only the pull refresh ends as failed; the page load itself is not stopped.
         */
        public void handleMessage(Message msg) {
            MainWebPage pullToRefreshActivity = (MainWebPage) activityRef
                    .get();
            if (pullToRefreshActivity != null) {
                pullToRefreshActivity.pullRefreshFinish(false);
            }
        }
    }

    /**
     * Created while the page is constructed, so its messages are handled on the looper of the
     * constructing thread.
     */
    Handler mTimeoutHandler = new TimeoutHandler(this);

    /**
     * Runs on the Timer thread, so it only stops the timer and hands the timeout to
     * mTimeoutHandler on the UI thread.
     */
    private static class TimeoutTask extends TimerTask {

        private WeakReference activityRef;

        TimeoutTask(MainWebPage activity) {
            this.activityRef = new WeakReference(activity);
        }

        public void run() {
            MainWebPage page = (MainWebPage) activityRef.get();
            if (page != null) {
                // stopTimeoutTimer is synchronized, which lets this timer thread clear mTimer
                // without racing a start on the UI thread.
                page.stopTimeoutTimer();
                page.mTimeoutHandler.sendEmptyMessage(0);
            }
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)
                    && mWebView != null) {
                // A pending login flag is just consumed. A session timeout reloads the success URL
                // with the cache cleared when there is one. Any other refresh broadcast only sets
                // mNeedRefresh, so the reload waits for initLoadUrl.
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else if (mWebView.sessionOut) {
                    mNeedRefresh = true;
                    mWebView.sessionOut = false;
                    if (mWebView.getSuccessUrl() != null
                            && !mWebView.getSuccessUrl().equalsIgnoreCase(""))
                        loadUrl(mWebView.getSuccessUrl(), true);
                } else {
                    mNeedRefresh = true;
                }
            } else if ("NEWSPAPER_TAB_URL_AVAILABLE_NEWSPAPER_ETcom.solritra.client"
                    .equals(action)) {
                // nothing to do for this action
            } else if ("PERSONAL_PAGE_BIND_BROADCAST_NEWSPAPER_ETcom.solritra.client"
                    .equals(action)) {
                handleUnbindPayMsisn(intent);

            } else if ("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)
                    || "PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                refresh();
            }
        }

        private void handleUnbindPayMsisn(Intent intent) {
            // When the "showLoadingHint" extra is true the hint is shown. Otherwise the hint is
            // hidden, and the page refreshes only if "UNBIND_SUCCESS" is true.
            boolean showLoadingHit = intent.getBooleanExtra(
                    "showLoadingHint", false);
            if (showLoadingHit) {
                showLoadingHint();
            } else {
                hideLoadingHint();
                boolean unBindSuccess = intent.getBooleanExtra(
                        "UNBIND_SUCCESS", false);
                if (unBindSuccess) {
                    refresh();
                }
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events are passed on to the child views as usual.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean handleResult(int callbackId) {
        return false;
    }

    @Override
    public void sendRequest() {

    }

    /**
     * Runs once login completes: the login view is hidden and the pending load goes ahead through
     * initLoadUrl.
     */
    private LoginCallback2 mLoginAgent = new LoginCallback2() {
        @Override
        public void execute() {
            MainWebPage.this.hideLoginView();
            initLoadUrl();
        }
    };

    public MainWebPage(SuperAbstractActivity parent) {
        super(parent, parent);
        mParent = parent;
        // The receiver is registered before the views exist, which the receiver's null check on
        // mWebView allows for.
        initData();
        initView();
    }

    private void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("NEWSPAPER_TAB_URL_AVAILABLE_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("PERSONAL_PAGE_BIND_BROADCAST_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");

        mParent.registerReceiver(mBroadcastReceiver, filter);
    }

    final void initLoadUrl() {

        // A needed refresh wins and reloads with the cache cleared. A canceled or never-started
        // page loads normally. A page that already loaded is left alone, so resuming does not
        // reload it.
        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        } else if (mHasCanceled) {
            loadUrl(mUrl, false);
        }
    }

    private void initView() {
        // This subclass sends JSWebView's refreshView requests to this page's refresh, which
        // clears the cache.
        mWebView = new JSWebView(mParent) {
            protected void refreshView() {
                MainWebPage.this.refresh();
            }
        };
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        mWebView.setWebViewClient(mWebViewClient);

        mContentLayout = new FrameLayout(mParent);
        mContentLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        // Added after the WebView, so the progress bar is drawn over it in the FrameLayout.
        mProgressBar = new ProgressBarImplBlock(mParent, mWebView);
        mContentLayout.addView(mWebView);
        mContentLayout.addView(mProgressBar.getProgressBar());

        mPullRefreshView = new PullRefreshLayout(mParent, mContentLayout,
                mWebView, this);
        addView(mPullRefreshView);
        // Must come last, because updateUIResource uses mContentLayout and mProgressBar without
        // null checks.
        updateUIResource();
    }

    final boolean isStartPage(String url) {
        // Any URL without the "ftl_isTab=1" marker counts as a start page.
        return !url.contains("ftl_isTab=1");
    }

    final void loadUrl(String url, boolean clearCache) {
        // The timer is started before the flags are cleared; both happen before the WebView load
        // begins.
        startTimeoutTimer();
        mHasCanceled = false;
        mNeedRefresh = false;
        String newUrl = mIsPersonalChannel ? JSWebView.updatePersonalPageUrl(url)
                : url;
        mUrl = newUrl;
        if (clearCache) {
            // The session storage script runs in the current page before the cache and cookies are
            // cleared.
            mWebView.loadUrl("javascript:clearSessionStorage()");
            mWebView.clearCache(true); // 清除webview缓存
            mWebView.clearCookies(mParent);
        }
        mWebView.loadUrl(newUrl);
    }

    private void setTopTitle(String str) {

    }

    /**
     * Only one Timer exists at a time, so the timeout is measured from the first start until
     * stopTimeoutTimer runs.
     */
    final synchronized void startTimeoutTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    final synchronized void stopTimeoutTimer() {
        if (mTimer != null) {
            // A cancelled java.util.Timer cannot be scheduled again, so the field is set to null
            // and the next start creates a new one.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    public void login() {
        LoginManager.requireLogin(mParent, mLoginAgent);
    }

    @Override
    public void onDestroy() {
        stopTimeoutTimer();
        // Setting the receiver to null after unregistering it keeps a second onDestroy from
        // unregistering it again.
        if (mBroadcastReceiver != null) {
            mParent.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        if (mWebView != null){
            JSWebView.clearHTTPCache();
            mWebView.clearCookies(mParent);
            mContentLayout.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        mProgressBar.onDestory();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every overlay is hidden first, and then only the hint that the current state needs is
        // shown again.
        hideLoadingHint();
        hideLogionLoadingHintView();
        hideCancelView();
        hideLoginView();

        // 页面结束后隐藏Logion 图片panel
        if (mCompleteData) {
            hideLogionLoadingHintView();
        } else {

            showLogionLoadingHintView();
        }

        // The personal page URL, opened while logged out with a network connection, shows the
        // login view instead of loading. Login then continues through mLoginAgent.
        if (mUrl != null && mUrl.contains("http://wap.newsreader.example/bbc/p/p5_geren.jsp?vt=3")
                && !LoginModel.getInstance().isLoggedIn() && NetworkMonitor.isNetworkConnected()) {
            showLoginView();
            hideLogionLoadingHintView();
        } else {
            hideLoginView();

            initLoadUrl();
        }
    }

    @Override
    public void onStop() {
    };

    public void pullRefreshFinish(boolean b) {
        if (mPullRefreshView != null) {
            mPullRefreshView.finishLoading(b);
        }
    }

    @Override
    public void pullRefreshStart() {
        refresh();
    }

    @Override
    public void refresh() {
        // Always reloads the current URL with session storage, cache and cookies cleared.
        loadUrl(mUrl, true);
    }

    @Override
    public void savePageVariables() {
        super.savePageVariables();
        HashMap variableMap = new HashMap();
        // The canceled flag is always saved as true, so coming back to this tab reloads it. For
        // example, with mNeedRefresh false the restored state makes initLoadUrl call loadUrl(mUrl,
        // false).
        variableMap.put(VARIABLE_TAG_HAS_CANCELED, true);
        variableMap.put(VARIABLE_TAG_NEED_REFRESH, mNeedRefresh);
        variableMap.put(VARIABLE_TAG_URL, mUrl);
        mTabVariablesMap.put(mDataMap, variableMap);
    }

    @Override
    public void updatePageVariables(HashMap dataMap) {
        super.updatePageVariables(dataMap);

        mDataMap = dataMap;
        // The personal-channel rewrite in loadUrl applies only when the tab's
        // "CHANNEL_NAVIGATION_VIEW" value equals "13".
        mIsPersonalChannel = "13".equals((String) mDataMap.get("CHANNEL_NAVIGATION_VIEW"));
        HashMap variableMap = (HashMap) mTabVariablesMap.get(mDataMap);
        if (variableMap == null) {
            // On the first visit to a tab, the defaults are canceled true, no refresh needed, and
            // the URL from MainScreen.getChannelUrl for the tab's channel.
            variableMap = new HashMap();
            variableMap.put(VARIABLE_TAG_HAS_CANCELED, true);
            variableMap.put(VARIABLE_TAG_NEED_REFRESH, false);
            variableMap.put(VARIABLE_TAG_URL, MainScreen.getChannelUrl((String) mDataMap
                    .get("CHANNEL_NAVIGATION_VIEW")));
        }
        mHasCanceled = (Boolean) variableMap.get(VARIABLE_TAG_HAS_CANCELED);
        mNeedRefresh = (Boolean) variableMap.get(VARIABLE_TAG_NEED_REFRESH);
        mUrl = (String) variableMap.get(VARIABLE_TAG_URL);
    }

}
