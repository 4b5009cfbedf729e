/*
 * Embeds one web channel page in a WebView wrapped by a pull-to-refresh layout with a progress bar
 * on top, and drives its loading, timeout and error display. Loads go through loadUrl, which arms
 * a 45 second timer and clears mHasCanceled; the WebViewClient callbacks act only while
 * mHasCanceled is false. A page load finishes, or an error or timeout happens, and the callbacks
 * then stop the timer, finish the pull animation and hide the loading hint. A broadcast receiver
 * registered in the constructor refreshes or reloads the page on app-wide events, and onDestroy
 * must be called to unregister it and destroy the WebView.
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
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.BaseLoadingView;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.solritra.client.R;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared state: mHasCanceled starts true, so WebView callbacks that arrive before the first
 * loadUrl, or after an error or SSL failure, are ignored until the next loadUrl clears it.
 * mCompleteData records that the server returned something, and loadUrlFirst reads it to choose
 * whether to show the loading hint.
 */
public class InnerWebPage extends BaseLoadingView implements UiRefreshable, PullRefreshListener {
    /** 父页面. */
    Context mParent;

    /** WebView实例. */
    JSWebView mWebView;

    private ProgressBarImplBlock mProgressBar;

    /** 访问的URL. */
    String mUrl;

    /** WebView的包装类. */
    PullRefreshLayout mPullRefreshView;
    
    /** 总超时时间. */
    private final int TIME_OUT_DELAY = 45 * 1000;
    /** 网页访问是否被取消. */
    boolean mHasCanceled = true;
    /** 网页在返回的时候，可能需要刷新. */
    boolean mNeedRefresh = false;
    /** 表明server端请求数据是否完成. */
    boolean mCompleteData = false;

    /** WebView跳转回调. */
    WebViewClient mWebViewClient = new WebViewClient() { // 网页自动跳转后回调
        // Returns true for every URL, so the WebView never navigates by itself; each link is
        // either handed to another activity, loaded through loadUrl, or dropped.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("sms:")) {
                // Everything after "sms:" becomes the target of an smsto: URI, so "sms:123"
                // becomes "smsto:123" and opens a compose screen.
                Uri smsToUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // A missing SMS app is swallowed and the link does nothing.
                try {
                    mParent.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (!url.contains("tel:")) {

                /* 假如一级栏目页中再打开子页面采用新的csWebview
                 */
                if (!mHasCanceled && isStartPage(url)) {
                    // While a load is live, a link whose URL lacks "ftl_isTab=1" opens in a
                    // separate CommonWebPage activity instead of replacing this tab's content.
                    Intent intent = new Intent(mParent, CommonWebPage.class);
                    intent.putExtra("URL", url);
                    mParent.startActivity(intent);
                } else {
                    // Other links, and any link while the page is in the canceled state, load in
                    // place with cache-first mode; a URL containing "tel:" takes neither branch
                    // and is ignored.
                    loadUrl(url, false);
                }
            }
            return true;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadResource(WebView view, String url) {
            // The first resource with a valid URL is enough to count the page as loaded, so the
            // timeout stops here even before onPageFinished.
            if (!mHasCanceled && StringUtils.isValidUrl(url)) {
                mCompleteData = true;
                // During an auto refresh the pull animation is left running so onPageFinished can
                // decide when to end it.
                if (!mAutoRefresh) {
                    pullRefreshFinish(true);
                }
                setTopTitle(view.getTitle());
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!mHasCanceled) {
                // startTimeoutTimer is a no-op if a timer is already running, so redirects do not
                // extend the 45 second deadline.
                startTimeoutTimer();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.verbose("Chw", "onPageFinished " + url);
            if (!mHasCanceled) {
            	Logger.verbose("Chw", "isContainsWebviewCache " + isContainsWebviewCache);
                // The page ends the pull animation now and injects night mode when there is no
                // cached copy, when the refresh was not automatic, or when offline; otherwise,
                // with a cached page, online and auto refresh on, the pull-refresh loading
                // animation is started after 1000 ms.
                if (!isContainsWebviewCache || !mAutoRefresh || !NetworkMonitor.isNetworkConnected()) {
                    pullRefreshFinish(true);
                    /*
                    * 回到页面，也加载一次夜间模式的监听
                    */
                    loadNightMode();
                } else {
                    mRefreshHandler.sendEmptyMessageDelayed(291, 1000);
                }

                // Only a finish whose URL contains the current mUrl clears the error flag and
                // marks the page as cached, which onDestroy then persists.
                if (url.contains(mUrl)) {
                    mLoadedErr = false;
                    isContainsWebviewCache = true;
                }
                mCompleteData = true;
                setTopTitle(view.getTitle());
            
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Setting mHasCanceled here makes later callbacks for this load do nothing until
            // loadUrl runs again.
            mHasCanceled = true;
            mCompleteData = true;
            pullRefreshFinish(true);
            mLoadedErr = true;
            view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.getErrorPage(
                    mParent, ErrorMessages.getErrorCode()), "text/html", "utf-8", null);
            // Cancelling the handler refuses the certificate, so the connection is not continued
            // after the error page is shown.
            handler.cancel();
            /*
             * receive ssl error 时候也要停止计时器
             */
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            Logger.verbose("Chw", "onReceivedError "+ mUrl);
            // 访问出错后，不允许用户去访问，也不要显示错误码
            mHasCanceled = true;
            // Same handling as the SSL case: mark done and failed, end the pull animation and show
            // the bundled error page built from the current error code.
            mCompleteData = true;
            pullRefreshFinish(true);
            mLoadedErr = true;
            view.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.getErrorPage(
                    mParent, ErrorMessages.getErrorCode()), "text/html", "utf-8", null);
            hideLogionLoadingHintView();
            /*
             * 停掉计时器
             */
            stopTimeoutTimer();
        }
    };

    /** 超时定时器. */
    private Timer mTimer;
    /** 超时任务. */
    private TimeoutTask mTimeoutTask;
    /** 超时Handler. */
    Handler mTimeoutHandler = new Handler() {
        // Runs on the thread whose looper created this page, so the WebView is touched off the
        // Timer thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mWebView != null) {
                mWebView.stopLoading();

                if (mWebViewClient != null) {
                    // Reuses the error callback with code 0 and null description and URL, which
                    // shows the error page and sets mHasCanceled.
                    mWebViewClient.onReceivedError(mWebView, 0,
                            null, null);
                }
            }

            hideLogionLoadingHintView();
        }
    };

    /**
     * Runs on the Timer thread after TIME_OUT_DELAY, that is 45 * 1000 = 45000 ms.
     */
    private class TimeoutTask extends TimerTask {
        public void run() {
            synchronized (InnerWebPage.this) {
                // Under the page lock, a task that is no longer the current one does nothing, so a
                // stale task left from an earlier timer cannot fire a timeout for a newer load.
                if (mTimeoutTask == this) {
                    mTimeoutHandler.sendEmptyMessage(0);
                    stopTimeoutTimer();
                }
            }
        }
    }

    /**
     * Synchronized with TimeoutTask and stopTimeoutTimer so start, stop and firing never
     * interleave; only one timer exists at a time.
     */
    final synchronized void startTimeoutTimer() {
        if (mTimer == null) {

            mTimer = new Timer();

            mTimeoutTask = new TimeoutTask();

            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    final synchronized void stopTimeoutTimer() {
        if (mTimer != null) {
            // Cancelling and nulling the Timer ends its thread; a later startTimeoutTimer then
            // creates a new Timer and task.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    String mChannelId;
    private boolean mIsPersonalChannel;

    /** 广播接受者. */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every action handled here is one added to the filter in initData; the on-resume and
            // personal-data actions are only delivered for the two pages whose URLs match there.
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                if (mWebView != null) {
                    // A set mLoginB flag is consumed by this broadcast without any reload.
                    if (mWebView.mLoginB) {
                        mWebView.mLoginB = false;
                    } else {
                        // 如果当前url是idnetify接口，则在收到登陆或者注销成功退出微笑后就回调当前页面
                        if (mWebView.sessionOut) {
                            mNeedRefresh = true;
                            mWebView.sessionOut = false;
                            // After a session timeout the page reloads the success URL from the
                            // network, but only when it is non-null and non-empty.
                            if (mWebView.getSuccessUrl() != null
                                    && !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
                                loadUrl(mWebView.getSuccessUrl(), true);
                            }
                        } else {
                            mNeedRefresh = true;
                        }
                    }
                }
            } else if ("NEWSPAPER_TAB_URL_AVAILABLE_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                // do nothing;
            } else if ("PERSONAL_PAGE_BIND_BROADCAST_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                handleUnbindPayMsisn(intent);
            } else if ("action_identity_change".equals(action)) { // 账号的身份发生改变
                // Identity changes refresh only the channels with id "DY0000002" or "13";
                // mChannelId is "" until setChannelId is called.
                if (mChannelId.equals("DY0000002")
                        || mChannelId.equals("13")) { // 个人中心建议刷新
                    refresh();
                }
            } else if ("PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)||
                    "CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)||
                    "NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client".equals(action)) { // 获取个人中心动态数据(需要刷新---本机订阅和自有版权)
                refresh();
            }
        }

        /*
         * handle unbind MSISN action
         */
        private void handleUnbindPayMsisn(Intent intent) {

            // A broadcast asking for the loading hint only shows it; any other one hides the hint
            // and refreshes only when it reports a successful unbind.
            if (intent.getBooleanExtra("showLoadingHint", false)) {
                showLoadingHint();
            }
            else {
                hideLoadingHint();

                if (intent.getBooleanExtra("UNBIND_SUCCESS", false)) {
                    refresh();
                }
            }
        }

    };

    /** ReFreshHandler. */
    Handler mRefreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            // The message code is not read; any message starts the pull-refresh loading animation.
            mPullRefreshView.startLoading();
        }
    };

    /** 页面的Handler. */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The message code is not read; any message triggers a full refresh, and JSWebView's
            // refreshView is what sends it.
            refresh();
        }
    };

    /**
     * When false, loads go through loadUrlWithNoToken instead of loadUrl.
     */
    private boolean mNeedTokin = true;
    
    /**
     * Set by loadUrlFirst so onResume starts the first load only once, and so updateUIResource
     * only themes a WebView that has content.
     */
    private boolean isLoaded = false;
    
    /** HashMap的数据. */
    private HashMap mDataMap;
    /** 是否包含web存储*/
    boolean isContainsWebviewCache = false;
    /**
     * Order matters: mUrl must be set before checkWebviewCache and initData read it, and initView
     * must build the WebView before updateUIResource styles it.
     */
    public InnerWebPage(SuperAbstractActivity parent, HashMap data, String url) {
        super(parent);

        mParent = parent;
        mDataMap = data;

        mUrl = url;
        checkWebviewCache(mParent);
        initData();
        initView();
        updateUIResource();
    }
    
    boolean mLoadedErr = false;

    private void checkWebviewCache(Context context) {
    	ReaderPreferences.initPreferences(context);
    	// The cache flag is looked up by URL with its query string removed.
    	isContainsWebviewCache = ReaderPreferences.isWebviewCache(getNoParamsURL(mUrl));
    	//防止用户删除缓存
    	if(isContainsWebviewCache && getWebViewCacheSize() < 1024*5){
    		isContainsWebviewCache = false;
    	}
    	Logger.verbose("Chw", "checkWebviewCache isContainsWebviewCache "+ isContainsWebviewCache);
    }
    
    private String getNoParamsURL(String urlStr) {
    	String cacheUrl = mUrl;
		// Cuts the URL at the first "?", so "a/b.jsp?vt=3" becomes "a/b.jsp"; when there is no "?"
		// the current mUrl is returned.
		if (urlStr.indexOf("?") != -1) {
			cacheUrl = urlStr.substring(0, urlStr.indexOf("?"));
		}
		return cacheUrl;
	}
    private long getWebViewCacheSize(){
    	File file = null;
    	// The cache folder depends on the SDK level: API 15 to 18 use webviewCacheChromium in the
    	// cache dir, API 19 and up use app_webview/Cache under the app data dir, and older levels
    	// use webviewCache.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&  Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			file = new File(mParent.getCacheDir()+"/webviewCacheChromium");
		} else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
			file = new File("/data/data/"+mParent.getPackageName()+"/app_webview/Cache");
		} else {
			file = new File(mParent.getCacheDir()+"/webviewCache");
		}
    	long size = 0;
    	if(file == null || !file.exists() ){
    		return 0;
    	}
    	// Only the direct children's lengths are added; a missing folder, or a plain file in its
    	// place, gives 0.
    	if(file.isDirectory()){
    		File[] listFiles= file.listFiles();
    		for (File file2 : listFiles) {
    			size += file2.length();
			}
    	}
    	return size;
    }
    private void initData() {
        // Resets the channel id to "" so the equals calls in the receiver and loadUrl have a
        // non-null value before setChannelId is called.
        mChannelId = "";

        IntentFilter filter = new IntentFilter();
        filter.addAction("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("NEWSPAPER_TAB_URL_AVAILABLE_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("PERSONAL_PAGE_BIND_BROADCAST_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("action_identity_change");
        // 只有本机订阅和自有版权需要进行获取个人中心动态数据 需要自动获取数据
        if (mUrl.endsWith("http://wap.newsreader.example/bbc/p/p9_dingyue_center.jsp?vt=3")) {
            filter.addAction("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
        }

        if (mUrl.endsWith("http://wap.newsreader.example/bbc/p/p5_geren.jsp?vt=3"))
            filter.addAction("PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");

        // Registered against the parent context; onDestroy is the only place it is unregistered.
        mParent.registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 初始化View.
     */
    private void initView() {
        
        // An anonymous JSWebView whose refresh request is routed through mHandler, which runs
        // refresh().
        mWebView = new JSWebView (mParent) {
            @Override
            protected void refreshView() {
                mHandler.sendEmptyMessage(291);
            }
        };

        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        mWebView.setWebViewClient(mWebViewClient);
        
        // Must run after mWebView exists, because the layout wraps that WebView.
        InnerWebPage.this.mPullRefreshView = formPullRefreshLayout(); 
        addView(mPullRefreshView);
    }
    
    

    private void setTopTitle(String s){
    }
    
    /**
     * 初始化外嵌的PullRefreshLayout
     */
    private PullRefreshLayout formPullRefreshLayout() {
        FrameLayout webParent = new FrameLayout(mParent);
        webParent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
       
        // 用Child去包装WebView，使WebView不直接作为PullRefreshLayout的直接Child
        mProgressBar = new ProgressBarImplBlock(mParent, mWebView);
        webParent.addView(mWebView);
        webParent.addView(mProgressBar.getProgressBar());
        return new PullRefreshLayout(mParent, webParent, mWebView, InnerWebPage.this);
    }

    /**
     * 如果是tab页面却没有相关的标志的，需要进入手机阅读的startpage页面
     * 
     * @param url
     * @return
     */
    final boolean isStartPage(String url) {
        // Any URL without the tab marker "ftl_isTab=1" counts as a start page, so
        // shouldOverrideUrlLoading opens it in a new activity.
        if (!url.contains("ftl_isTab=1")) {
            return true;
        }
        return false;
    }

    @Override
    public void sendRequest() {
    }

    public void pullRefreshFinish(boolean isSuccessful) {
        if (mPullRefreshView != null) {
            mPullRefreshView.finishLoading(isSuccessful);
        }
    }

    @Override
    public void pullRefreshStart() {
        refresh();

    }
    /**
     * 拉取最新数据
     */
    public void refresh () {
        // Clearing auto refresh makes onPageFinished end the pull animation directly instead of
        // restarting it.
        mAutoRefresh = false;
        if (NetworkMonitor.isNetworkConnected()) {
            loadUrl(mUrl, true);
        } else if (((MainScreen) mParent).isWelcomeDone()){
            pullRefreshFinish(true);
            Toast.makeText(mParent, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
    }

    final void loadUrl(String url, boolean reload) {
        // The timer is armed before mHasCanceled is cleared, so every load path is covered by the
        // 45 second deadline.
        startTimeoutTimer();
        
        mHasCanceled = false;
        mNeedRefresh = false;

        // mUrl always becomes the URL just requested, so a refresh reloads the last page shown,
        // not the first one.
        mUrl = (mIsPersonalChannel) ? JSWebView.updatePersonalPageUrl(url) : url;

        if (mWebView != null) {
            // Channel "19" always bypasses the cache and loads without parameters, ignoring both
            // reload and the token setting.
            if (mChannelId.equals("19")) {
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.loadUrlWithNoParams(mUrl);
            } else {
                if (reload) {
                    // The cache mode is stored in the WebView settings and stays in effect for
                    // later loads until another call here changes it.
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                } else {
                    mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                }
                
                if (mNeedTokin){
                    mWebView.loadUrl(mUrl);
                } else {
                    mWebView.loadUrlWithNoToken(mUrl);
                }
            }
        }
    }
    
    public void loadUrlFirst() {
        if (mWebView != null) {
            isLoaded = true;
            Logger.verbose("Chw", "loadURl First" + mUrl);
            hideCancelView();
            // If data already arrived, the loading hint is hidden instead of shown again.
            if(mCompleteData){
                hideLogionLoadingHintView();
            } else {
                showLogionLoadingHintView();
            }
            loadUrl(mUrl, false);
        }
    }

    public void onDestroy() {
    	// Only a true flag is written, so a page whose cached state was lost never clears a stored
    	// entry here.
    	if(isContainsWebviewCache){
    		ReaderPreferences.setWebviewCache(getNoParamsURL(mUrl), isContainsWebviewCache);
    		ReaderPreferences.commitPrefs();
    	}
        stopTimeoutTimer();
        // Nulling the receiver after unregistering keeps a second onDestroy from unregistering it
        // twice.
        if (mBroadcastReceiver != null) {

            Logger.verbose("Chw", "InnerWebPage unregisterReceiver");
            mParent.unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        // The progress bar is released before the WebView it tracks is destroyed and nulled.
        mProgressBar.onDestory();
        if (mWebView != null) {
            JSWebView.clearHTTPCache();
            mWebView.destroy();
            mWebView = null;
        }
    }
    
    public void onPause() {

        super.onPause();
    }

    public void onResume() {
        super.onResume();
        // The first resume starts the initial load; later resumes do not reload.
        if ( !isLoaded ) {
            loadUrlFirst();
        }
        if ( mChannelId != null ) {
            // Announces this channel on every resume; pages registered for this action, including
            // this one when it is the subscription center, refresh in response.
            Intent intent = new Intent(
                    "NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
            intent.putExtra("NEWS_CHANNEL_ID", mChannelId);
            mParent.sendBroadcast(intent);
        }
    }
    
    public void onStop() {
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the WebView and its result is returned unchanged.
        return mWebView.dispatchKeyEvent(event);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public boolean handleResult(int result) {
        return false;
    }
    
    public void setChannelId(String channelId){
        mChannelId = channelId;
    }
    /**
     * 要不要去除token。
     * @param b
     */
    public void setNeedTokin(boolean b){
        mNeedTokin = b;
    }

    public void onScrollXChanged(int l, int t, int oldl, int oldt) {
        if (mWebView != null) {
            // Passes all four scroll values straight to the WebView.
            mWebView.onScrollChanged(l, t, oldl, oldt);
        }
    }
    
    boolean mAutoRefresh = false;
    public void setAutoRefresh(boolean autoRefresh){
        mAutoRefresh = autoRefresh;
    }

    @Override
    public void updateUIResource() {
        super.updateUIResource();
        // After a failed load the error page is rebuilt so it picks up the current theme
        // resources.
        if (mLoadedErr)
            mWebView.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.getErrorPage(
                    mParent, ErrorMessages.getErrorCode()), "text/html", "utf-8", null);
        
        if (mPullRefreshView != null )
            mPullRefreshView.updateUIResource();
        
        if (mProgressBar != null)
            mProgressBar.updateUIResource();
        
        if (mWebView != null) {
            if (isLoaded) {
                mWebView.updateUIResource();
            }
            // The background colour is looked up per theme mode, so night and day modes each get
            // their own colour.
            mWebView.setBackgroundColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));   
        }
        
    };

    public void stopLoading () {
        mWebView.stopLoading();
    }
    
    /**
     * 夜间模式的监听
     */
    final void loadNightMode(){
    	String nightMode=ReaderPreferences.getNightMode();
    	if (mWebView != null) 
    	{
    		// Calls the page's own setNightMode function, placing the stored preference value as
    		// the argument text exactly as it is stored.
    		String staJavaScript = "javascript:" + "setNightMode(" + nightMode + ")";  
    		mWebView.loadUrl(staJavaScript);
    	}
    }

}
