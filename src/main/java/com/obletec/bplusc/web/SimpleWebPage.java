/*
 * Shows one web page in a JSWebView wrapped in a pull-to-refresh layout, taking the URL and share
 * extras from the launching intent. onCreate reads the extras and registers a broadcast receiver,
 * then builds the views, and onResume makes the first load. Every load goes through loadUrl, which
 * starts a 45-second timeout. The WebViewClient callbacks stop that timer on the first loaded
 * resource or on page finish, or show a local error page on failure. The flags mHasCanceled,
 * mNeedRefresh and mHasEverSucceeded decide when onResume reloads and whether Back closes the page
 * or runs a go-back script.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.paper.MnPaperCommentBar;
import com.obletec.bplusc.reader.paper.MnPaperReaderToolbar;
import com.obletec.bplusc.reader.paper.PaperScrollWebView;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.PopupMenuLayout;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SimpleWebPage extends GestureActivity implements UiRefreshable, PullRefreshListener {
    // 超时时间
    private final int TIME_OUT_DELAY = 45 * 1000;
    /**
     * Created in initView and set to null in onDestroy, so loadUrl and loadCommentUrl become
     * no-ops after destruction.
     */
    JSWebView mWebView;
    private Button mBackImageView;
    private Button mWriteCommentView;
    String mSR;
    String mTitleText;
    String mUrl;
    String mPicUrl;
    String mShareUrl;
    String mIds;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private MnPaperReaderToolbar toolBarLayout;
    private ProgressBarImplBlock mProgressBar;
    private PullRefreshLayout mPullRefreshView;
    private FrameLayout mPageContentLayout;
    private LogionLoadingHintView mLogionLoadingHintView;
    private Timer mTimer;
    private TimeoutTask mTimeoutTask;
    TextView mTitleTextView;
    private boolean mIsKeyDown = false;
    private boolean mNeedClose = false;
    /**
     * Starts true so the first onResume, with mNeedRefresh false, calls loadUrl(mUrl, false) and
     * makes the initial load. It is set true again by errors and timeouts, which makes later
     * callbacks ignore the abandoned load.
     */
    boolean mHasCanceled = true;
    /**
     * Set by the refresh broadcast, used by onResume to reload with the cache cleared, and reset
     * by loadUrl.
     */
    boolean mNeedRefresh = false;
    /**
     * Set by the load callbacks and cleared by errors and timeouts; while false, Back closes the
     * activity instead of running the go-back script.
     */
    boolean mHasEverSucceeded = false;
    boolean mIsHaveWriteComment = false;
    boolean useWebTitle = false;
    private boolean isShare;
    /**
     * Filled by NewsPaperCallback from the page's JavaScript; it stays empty until the page
     * reports a URL.
     */
    String mCommentUrl = "";

    private float savedY;

    private int flipDistince;

    private NewsPaperCallback mNewsPaperCallback;

    PopupMenuLayout mCenterMenuPanel;
    private ToolbarMenuConfig mCenterMenuItem;

    /**
     * Overwrites a field only when its extra is non-empty, so on onNewIntent the share values from
     * the previous intent survive if the new one leaves them out.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        String url = intent.getStringExtra("URL");
        if (url != null && url.length() > 0) {
            mUrl = url;
            // The write-comment button is shown only for the two comment-list pages;
            // onPageFinished computes this again after each navigation.
            mIsHaveWriteComment = mUrl.contains("p2_pllist.jsp")
                    || mUrl.contains("jrtt_commentList.jsp");
            isShare = intent.getBooleanExtra("isShare", false);
            String shareUrl = intent.getStringExtra("SHARE_CONTENT_SHARE_URL");
            String picUrl = intent.getStringExtra("SHARE_CONTENT_PIC_URL");
            String sr = intent.getStringExtra("SHARE_CONTENT_SR");
            String ids = intent.getStringExtra("SET_COMMENT_IDS");
            String closeTag = intent.getStringExtra("SIMPLE_PAGE_CLOSE_TAG");
            useWebTitle = intent.getBooleanExtra("USE_WEB_TITLE", false);
            if (shareUrl != null && shareUrl.length() > 0) {
                mShareUrl = shareUrl;
            }
            if (picUrl != null && picUrl.length() > 0) {
                mPicUrl = picUrl;
            }
            if (sr != null && sr.length() > 0) {
                mSR = sr;
            }

            if (ids != null && ids.length() > 0) {
                mIds = ids;
            }

            if (closeTag != null && closeTag.length() > 0) {
                // Boolean.valueOf yields true only for "true" in any letter case, so any other tag
                // leaves Back on the go-back script path.
                mNeedClose = Boolean.valueOf(closeTag);
            }
        } else {
            // Execution continues after finish(), so initData still runs with mUrl unset.
            this.finish();
        }
    }

    /**
     * Setting the field to null makes later calls no-ops, and the next showLogionLoadingHintView
     * inflates a fresh view.
     */
    final void hideLogionLoadingHintView() {
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stopHint();
            mPageContentLayout.removeView(mLogionLoadingHintView);
            mLogionLoadingHintView = null;
        }
    }

    /**
     * On the web-refresh action, a pending login flag on the web view is only cleared. A session
     * timeout reloads the success URL with the cache cleared. Any other case marks the page for a
     * reload on the next onResume. The personal-data action reloads at once.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else if (mWebView.sessionOut) {
                    mNeedRefresh = true;
                    mWebView.sessionOut = false;
                    if (mWebView.getSuccessUrl() != null
                            && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                        // loadUrl resets mNeedRefresh, so when the success URL is non-empty the
                        // reload happens here and onResume does not load again.
                        loadUrl(mWebView.getSuccessUrl(), true);
                    }
                } else {
                    mNeedRefresh = true;
                }
            }

            if ("PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                refresh();
            }
        }
    };
    
    /**
     * Starts the timeout before navigating and clears mHasCanceled so the client callbacks process
     * this load. With clearCache, the page's clearSessionStorage script is queued before the cache
     * and cookies are cleared and the new URL loads.
     */
    final void loadUrl(String url, boolean clearCache) {
        if (mWebView != null) {
            startTimeoutTimer();
            mHasCanceled = false;
            mNeedRefresh = false;
            mUrl = url;
			if (clearCache) {
				mWebView.loadUrl("javascript:clearSessionStorage()");
				mWebView.clearCache(true);
				mWebView.clearCookies(this);
			}

            mWebView.loadUrl(url);
        }
    }

    final void refresh() {
        // Reloads whatever mUrl holds now, which onPageStarted keeps up to date with in-page
        // navigation.
        loadUrl(mUrl, true);
    }

    private View.OnClickListener backBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes the page when offline or when nothing has loaded; otherwise the page's own
            // script handles going back. Unlike the Back key, this button does not check
            // mNeedClose.
            if (!NetworkMonitor.isNetworkConnected()) {
                SimpleWebPage.this.finish();
                return;
            }
            if (!mHasEverSucceeded) {
                SimpleWebPage.this.finish();
                return;
            }
            String JavaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
            mWebView.loadUrl("javascript:" + JavaScript);
        }
    };

    LoginCallback2 mWriteCommentAgant = new LoginCallback2() {
        @Override
        public void execute() {
            // Runs once login succeeds and loads the comment URL the page last reported.
            mWebView.loadUrl(mCommentUrl);
        }
    };

    /**
     * 设置中心popMenu
     */
    private void setCenterMenuPanel() {
        // Removes any panel already attached to the window before building a new one, so the null
        // check below is always true when reached.
        if (mCenterMenuPanel != null) {
            if (mCenterMenuPanel.getParent() != null) {
                windowManager.removeView(mCenterMenuPanel);
            }
            mCenterMenuPanel = null;
        }

        if (mCenterMenuPanel == null) {
            mCenterMenuItem = new ToolbarMenuConfig();
            mCenterMenuItem.selectMenu(77);

            Integer[] iconIds = mCenterMenuItem.getIconIds();
            Integer[] titleIds = mCenterMenuItem.getTitleIds();
            Integer[] menuTypes = mCenterMenuItem.getMenuTypes();
            mCenterMenuPanel = new PopupMenuLayout(this, iconIds, titleIds, menuTypes);
            mCenterMenuPanel.setVisibility(View.VISIBLE);

            /* popupwindow的显示位置 */
            windowManager = getWindowManager();
            mCenterMenuPanel.setWindowManager(windowManager);
            int screenWidth = PopupMenuLayout.getScreenSize(this);
            // The panel spans the full screen width, wraps its content in height and is anchored
            // bottom-centre.
            layoutParams = new WindowManager.LayoutParams(screenWidth,
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
    }

    private LoginCallback2 mCommentAgent = new LoginCallback2() {
        @Override
        public void execute() {
            Intent intent = new Intent(SimpleWebPage.this, SimpleWebPage.class);
            // Opens another instance of this activity on a URL built from the comment ids passed
            // in the intent.
            intent.putExtra("URL", PaperUtils.buildPlayUrl(mIds));
            startActivity(intent);
        }
    };

    private LoginCallback2 mShareAgent = new LoginCallback2() {
        @Override
        public void execute() {
            Intent intent = new Intent(SimpleWebPage.this, ShareWebPage.class);
            intent.putExtra("URL", mUrl);
            // Each share extra is forwarded only when it is non-empty.
            if (mShareUrl != null && mShareUrl.length() > 0) {
                intent.putExtra("SHARE_CONTENT_SHARE_URL", mShareUrl);
            }
            if (mPicUrl != null && mPicUrl.length() > 0) {
                intent.putExtra("SHARE_CONTENT_PIC_URL", mPicUrl);
            }
            if (mSR != null && mSR.length() > 0) {
                intent.putExtra("SHARE_CONTENT_SR", mSR);
            }

            startActivity(intent);
        }
    };
    
    final void setWriteCommentVisible() {
        if (mIsHaveWriteComment) {
            mWriteCommentView.setVisibility(View.VISIBLE);
        } else {
            mWriteCommentView.setVisibility(View.GONE);
        }
    }
    
    private void showLogionLoadingHintView() {
        if (mLogionLoadingHintView == null) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            mLogionLoadingHintView = (LogionLoadingHintView) mInflater
                    .inflate(R.layout.logion_loading_data_hint, null);
        }

        // addView throws if the hint view already has a parent; ignoring that exception keeps
        // repeated calls from adding a second copy.
        try {
            mPageContentLayout.addView(mLogionLoadingHintView);
        } catch (Exception e) {}
    }

    final void startTimeoutTimer() {
        // Does nothing while a timer is pending, so repeated loads do not restart the 45-second
        // countdown; stopTimeoutTimer must null the field before a new one is scheduled.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask(this);
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    final void stopTimeoutTimer() {
        if (mTimer != null) {
            // cancel drops the pending task and purge removes it from the timer's queue.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onLoadResource(WebView view, String url) {
            // Ignores resources that arrive after an error or timeout, so a late callback cannot
            // mark the page as loaded.
            if (mHasCanceled) {
                return;
            }

            if (StringUtils.isNotEmpty(url)) {
                // The first resource with a non-empty URL counts as success: it ends the
                // pull-refresh, hides the loading hint and stops the timeout before the page has
                // finished.
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                // A title taken from the URL in initData wins; only when it is empty does the page
                // title or the fixed web title replace it.
                if (mTitleText == null || mTitleText.equals("")) {
                    if (!useWebTitle) {
                        mTitleTextView.setText(view.getTitle());
                    } else {
                        mTitleTextView.setText(R.string.title_web);
                    }
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mHasCanceled) {
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                if (mTitleText == null || mTitleText.equals("")) {
                    if (!useWebTitle) {
                        mTitleTextView.setText(view.getTitle());
                    } else {
                        mTitleTextView.setText(R.string.title_web);
                    }
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }

            // 判断按钮状态
            mIsHaveWriteComment = mUrl.contains("p2_pllist.jsp")
                    || mUrl.contains("jrtt_commentList.jsp");
            setWriteCommentVisible();

            if (mIsHaveWriteComment) {
                // Asks the page script for its comment URL; a call to getCommentUrl on the mnpaper
                // interface puts the answer into mCommentUrl.
                loadCommentUrl();
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only URLs containing "http" replace mUrl, so javascript: and data loads do not
            // become the target of a refresh.
            if (url != null && url.contains("http")) {
                mUrl = url;
            }
            if (!mHasCanceled) {
                startTimeoutTimer();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Marking the load as canceled makes the callbacks for the error page below skip the
            // success path, and the next onResume retries mUrl.
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);

            String errorPageString;
            // The night-mode preference is compared as the string "true" to choose the dark error
            // page.
            if (ReaderPreferences.getNightMode().equals("true")) {
                errorPageString = "error_night.html";
            } else {
                errorPageString = "error.html";
            }

            view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(),
                    ErrorMessages.getErrorPage(SimpleWebPage.this, errorPageString), "text/html",
                    "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling the handler refuses the certificate, and the same error page as for load
            // errors is shown.
            handler.cancel();
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);

            String errorPageString;
            if (ReaderPreferences.getNightMode().equals("true")) {
                errorPageString = "error_night.html";
            } else {
                errorPageString = "error.html";
            }

            view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(),
                    ErrorMessages.getErrorPage(SimpleWebPage.this, errorPageString), "text/html",
                    "utf-8", null);
            view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("sms:")) {
                // The part after "sms:" becomes an "smsto:" URI, e.g. "sms:12345" opens
                // "smsto:12345" in a messaging app; with no such app the tap is ignored.
                Uri uri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                }
            } else if (!url.contains("tel:")) {
                loadUrl(url, false);
            }
            // Returning true keeps the WebView from loading the URL itself, since every case is
            // handled above.
            return true;
        }
    };

    private void initData() {
        getIntentData();
        mTitleText = JSWebView.getTitleInUrl(mUrl);
        // The swipe distance is the screen width in pixels times the scroll view's ratio,
        // truncated to an int.
        flipDistince = (int) (PaperUtils.getDisplayMetrics(this).widthPixels * PaperScrollWebView.SWIPE_RATIO);

        // 在onCreate中注册Receiver
        IntentFilter filter = new IntentFilter(
                "WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void initView() {
        mTitleTextView = (TextView) findViewById(R.id.secondary_title_text);
        // Runs after initData because it reads useWebTitle, mTitleText, isShare and
        // mIsHaveWriteComment from the intent.
        if (!useWebTitle) {
            mTitleTextView.setText(mTitleText);
        } else {
            mTitleTextView.setText(R.string.title_web);
        }

        mBackImageView = (Button) findViewById(R.id.secondary_title_back_button);
        mBackImageView.setOnClickListener(backBtnListener);
        
        mWriteCommentView = (Button) findViewById(R.id.write_comment);
        setWriteCommentVisible();

        toolBarLayout = (MnPaperReaderToolbar) findViewById(R.id.readerToolbar);
        toolBarLayout.setVisibility(isShare ? View.VISIBLE : View.GONE);
        // A page opened for sharing gets the reader's comment and share bar, each after login.
        MnPaperCommentBar commentBar = (MnPaperCommentBar) toolBarLayout.findViewById(R.id.bottomtoolbar);
        commentBar.setCommentClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.requireLogin(SimpleWebPage.this, mCommentAgent);
            }
        });
        commentBar.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.requireLogin(SimpleWebPage.this, mShareAgent);
            }
        });

        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);

        // The web view's refreshView hook goes through refresh(), so it always reloads mUrl with
        // the cache cleared.
        mWebView = new JSWebView(this){
            @Override
            protected void refreshView() {
                refresh();
            }
        };
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(mWebViewClient);

        FrameLayout mFrameLayout = new FrameLayout(this);
        mFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The progress bar is bound to the web view and stacked over it in one frame, and that
        // frame is the content of the pull-to-refresh layout.
        mProgressBar = new ProgressBarImplBlock(this, mWebView);

        mFrameLayout.addView(mWebView);
        mFrameLayout.addView(mProgressBar.getProgressBar());

        // Passing this as the listener makes a pull gesture call pullRefreshStart.
        mPullRefreshView = new PullRefreshLayout(this, mFrameLayout, mWebView, this);
        mPageContentLayout.addView(mPullRefreshView);

        // Needs mPageContentLayout, which is looked up above.
        showLogionLoadingHintView();

        mWriteCommentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginManager.requireLogin(SimpleWebPage.this, mWriteCommentAgant);
            }
        });
        
        // Must come after mPageContentLayout and mWebView exist, because updateUIResource uses
        // both without null checks.
        updateUIResource();
        
        mNewsPaperCallback = new NewsPaperCallback(this);
        // Page script reaches NewsPaperCallback under the name "mnpaper".
        mWebView.addJavascriptInterface(mNewsPaperCallback, "mnpaper");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mn_paper_readonline);

        // Reads the intent before initView, which builds the views from that data; the page itself
        // is loaded in onResume.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 在Destroy中unregister Receiver
        unregisterReceiver(mBroadcastReceiver);
        stopTimeoutTimer();
        if (mCenterMenuPanel != null && mCenterMenuPanel.getParent() != null) {
            windowManager.removeView(mCenterMenuPanel);
        }
        JSWebView.clearHTTPCache();
        mWebView.clearCookies(this);
        mWebView.destroy();
        // Nulling the reference turns later loadUrl and loadCommentUrl calls into no-ops.
        mWebView = null;
        mLogionLoadingHintView = null;
        mProgressBar.onDestory();
    }

    @Override
    protected void doItBeforeFinish() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Consumes the Back press and records it, so onKeyUp acts only on Back presses whose
            // key-down reached this activity.
            mIsKeyDown = true;
            break;

        default:
            returnValue = super.onKeyDown(keyCode, event);
            break;
        }
        return returnValue;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean returnValue = true;

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsKeyDown) {
                mIsKeyDown = false;
                // The checks run in order: offline, never loaded, or close tag set each closes the
                // page; otherwise the page script handles going back.
                if (!NetworkMonitor.isNetworkConnected()) {
                    finish();
                } else if (!mHasEverSucceeded) {
                    finish();
                } else if (mNeedClose) {
                    finish();
                } else {
                    String JavaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
                    mWebView.loadUrl("javascript:" + JavaScript);
                }
            }
        } else {
            returnValue = super.onKeyUp(keyCode, event);
        }

        return returnValue;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets getIntentData read the new extras; the new URL loads
        // without clearing the cache.
        setIntent(intent);
        getIntentData();
        loadUrl(mUrl, false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending refresh reloads with the cache cleared. A load that was canceled by the
        // initial state, an error or a timeout is retried as it is.
        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        } else if (mHasCanceled) {
            loadUrl(mUrl, false);
        }
    }

    
    // Runs on the Timer thread, so it only hands the timeout to mTimeoutHandler.
    private static class TimeoutTask extends TimerTask {
        private final SimpleWebPage page;

        TimeoutTask(SimpleWebPage activity) {
            page = activity;
        }

        @Override
        public void run() {
            // Hands the timeout to a Handler field that is created during construction on the
            // activity's thread.
            page.mTimeoutHandler.sendEmptyMessage(0);
        }
    }

    // 加载超时处理
    Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Marking the load canceled makes later callbacks for it ignored and lets onResume
            // retry. Stopping the timer nulls it so the next loadUrl can schedule a new one.
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
        case 1:
        case 2:
            switch (resultCode) {
            case RESULT_OK:
                // The contact is sent as a two-element list, name first and number second.
                ArrayList<Object> contact = new ArrayList<Object>();
                contact.add(intent.getStringExtra("PICKER_CONTACT_NAME"));
                contact.add(intent.getStringExtra("PICKER_CONTACT_NUMBER"));
                mWebView.submitToServer(BPlusCWebView.Actions.addContact, contact);
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
    }

    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The clicked item's tag must hold a decimal integer; any other value makes parseInt
            // throw NumberFormatException.
            final Integer selectId = Integer.parseInt(view.getTag().toString());
            switch (selectId) {
            // Only item 0 acts: it closes the panel and reloads with the cache cleared.
            case 0:
                mCenterMenuPanel.dismiss();
                refresh();
                break;
            default:
                break;
            }
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if(isShare){
        	// Down事件
        	if (ev.getAction() == MotionEvent.ACTION_DOWN) {
        		// Records the touch-down height only on pages opened for sharing; it is reset to 0
        		// on every touch-up.
        		savedY = ev.getY();
        	}
        	// Move事件
        	if (ev.getAction() == MotionEvent.ACTION_MOVE) {
        	}
        }
        // Up事件
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            savedY = 0;
        }
        // Every event is still passed on, so normal touch handling is unchanged.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void pullRefreshStart() {
        // A pull gesture always reloads the current URL with the cache cleared.
        refresh();
    }

    public void pullRefreshFinish(boolean success) {
        // Is a no-op until initView has created the pull-to-refresh layout.
        if (mPullRefreshView != null) {
            mPullRefreshView.finishLoading(success);
        }
    }

    /**
     * 支持夜间模式。
     */
    @Override
    public void updateUIResource() {
        // Each background is looked up through ThemeHelper by resource id, type and name, so it
        // matches the current day or night mode.
        if (mWriteCommentView != null) {
            mWriteCommentView.setBackgroundResource(ThemeHelper.getModeResourceId(
                    R.drawable.top_title_writecomment_background, "drawable",
                    "top_title_writecomment_background"));
        }

        mPageContentLayout.setBackgroundColor(getResources().getColor(ThemeHelper.getModeResourceId(
                R.color.background_color_oct, "color", "background_color_oct")));

        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.setBackgroundColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.background_color_oct, "color",
                            "background_color_oct")));

        }

        mWebView.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct, "color",
                        "background_color_oct")));
    }
    
    public void loadCommentUrl() {
        if (mWebView != null) {
            // Runs the page's f_getCommentUrl function on whatever page is currently loaded.
            mWebView.loadUrl("javascript:f_getCommentUrl()");
        }
    }
}
