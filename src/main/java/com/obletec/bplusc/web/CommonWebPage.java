/*
 * Shows one web page in a full-screen activity. The page sits in a JSWebView inside a
 * pull-to-refresh layout with a loading hint over it, and the URL comes from the launching intent.
 * The first load starts in onResume. Each load arms a single 45-second timer, and loadUrl clears
 * the flags used to judge success. The WebViewClient callbacks decide whether the load succeeded;
 * on a network error, an SSL error or a timeout they swap in a local error page and set the flags
 * back. Broadcasts and the menu panel can request reloads, and the back key hands navigation to a
 * script in the page once a load has succeeded.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.gexin.GexinManager;
import com.obletec.bplusc.gexin.PushMessage;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.PopupMenuLayout;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.neusoft.location.LocationHelper;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.solritra.client.R;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mHasCanceled starts true and only loadUrl sets it to false. The error paths set it back to true,
 * which blocks the success handling in the client callbacks and makes onResume load the page
 * again.
 */
public class CommonWebPage extends GestureActivity implements PullRefreshListener{
    /** 标题View. */
    TextView mTitleTextView;
    /** 返回按钮. */
    private Button mBackImageView;
    /** 页面内容布局. */
    private FrameLayout mPageContentLayout;
    /** 下拉刷新布局. */
    private PullRefreshLayout mPullRefreshView;
    /** 网络访问等待状态. */
    private LogionLoadingHintView mLogionLoadingHintView;
    /** WEBVIEW. */
    JSWebView mWebView;
    /** 页面title */
    String mTitleText;
    /** 刷新超时时长(毫秒). */
    private final int TIME_OUT_DELAY = 45 * 1000;
    /** 返回键是否已按下. */
    private boolean mIsKeyDown = false;
    /** 界面链接. */
    String mUrl;
    /**
     * 是否被取消.
     */
    boolean mHasCanceled = true;
    /**
     * 是否需要重新刷新.
     */
    boolean mNeedRefresh = false;
    /**
     * 是否曾经成功过.
     */
    boolean mHasEverSucceeded = false;

    /** 超时处理. */
    Handler mTimeoutHandler = new TimeoutHandler();
    /** 刷新超时定时器. */
    private Timer mTimer;
    /** 刷新超时任务器. */
    private TimeoutTask mTimeoutTask;

    /**
     * 通知栏传过来的消息
     */
    boolean mIsFromNotice = false;

    /**
     * Push message taken from the intent when the activity is opened from a notification;
     * onPageFinished passes it to the push manager.
     */
    PushMessage mGexinItemData;

    /**
     * 是否需要添加额外的头信息(市区信息)
     */
    private boolean mNeedExtraHeader;

    /**
     * WebView页面加载回调.
     */
    WebViewClient mWebViewClient = new WebViewClient() {

        // Counts the first valid resource of a live load as success, so the spinner, the pull
        // animation and the timer stop before the whole page has finished.
        @Override
        public void onLoadResource(WebView view, String url) {
            if (!mHasCanceled && StringUtils.isValidUrl(url)) {
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                // A title parsed from the URL wins; the page's own title is used only when none
                // was found.
                if (mTitleText == null || mTitleText.equals("")) {
                    mTitleTextView.setText(view.getTitle());
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
        }

        @Override
        public void onPageStarted(WebView view, String newUrl,
                Bitmap favicon) {
            // A URL without "http", such as the file: base of the error page, leaves mUrl on the
            // last real address, so a retry reloads that address.
            if (newUrl != null && newUrl.contains("http")) {
                mUrl = newUrl;
            }
            // The title is read from mUrl, not newUrl, so after a non-http start it still
            // describes the last real page.
            mTitleText = JSWebView.getTitleInUrl(mUrl);
            if (mTitleText != null && !mTitleText.equals("")) {
                mTitleTextView.setText(mTitleText);
            }
            // startTimeoutTimer does nothing while a timer is running, so the 45 s window counts
            // from the first start, not from each redirect. The error page starts no timer.
            if (!mHasCanceled) {
                startTimeoutTimer();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Finishing is checked only while a load is live, so the error page's own finish does
            // not mark the page as loaded.
            if (!mHasCanceled) {
                mHasEverSucceeded = true;
                pullRefreshFinish(true);
                if (mTitleText == null || mTitleText.equals("")) {
                    mTitleTextView.setText(view.getTitle());
                }
                hideLogionLoadingHintView();
                stopTimeoutTimer();
            }
            // The flag is cleared after one hand-off, so later page finishes do not pass the same
            // message again.
            if(mIsFromNotice){
            	GexinManager.getInstance(CommonWebPage.this).handleMessage(mGexinItemData);
            	mIsFromNotice = false;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // Setting mHasCanceled first blocks onLoadResource and onPageFinished for the error
            // page from counting as success. Clearing mHasEverSucceeded makes the back key close
            // the activity.
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            if (null != mWebView) {
                mWebView.setVisibility(View.VISIBLE);
            }
            String data = ErrorMessages.getErrorPage(CommonWebPage.this,
                    ErrorMessages.getErrorCode());
            // The error HTML is built in code and loaded with a local asset as its base URL, so
            // relative links inside it resolve against the app's assets.
            view.loadDataWithBaseURL("file:///android_asset/error.html", data,
                    "text/html", "utf-8", null);
            view.setBackgroundColor( getResources().getColor(
            		ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Cancelling the handler refuses the certificate. After that the page is treated
            // exactly like a network error.
            handler.cancel();
            mHasCanceled = true;
            mHasEverSucceeded = false;
            pullRefreshFinish(false);
            if (null != mWebView) {
                mWebView.setVisibility(View.VISIBLE);
            }
            String data = ErrorMessages.getErrorPage(CommonWebPage.this,
                    ErrorMessages.getErrorCode());
            view.loadDataWithBaseURL("file:///android_asset/error.html", data,
                    "text/html", "utf-8", null);
            view.setBackgroundColor( getResources().getColor(
            		ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
            hideLogionLoadingHintView();
            stopTimeoutTimer();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: "sms:123" becomes "smsto:123" and opens a send-message screen. Because
            // startsWith has passed, indexOf returns 0, so the substring always starts at index 4.
            // If no app can handle it, the exception is swallowed and nothing happens.
            if (url.startsWith("sms:")) {
                Uri smsToUri = Uri.parse("smsto:"
                        + url.substring(url.indexOf("sms:") + 4));
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                        smsToUri);
                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (!url.contains("tel:")) {
                // Links to the start-page list open in a new CommonDeepWebPage. Any other link
                // except tel: ones reloads this view through loadUrl, keeping the cache. A URL
                // containing "tel:" is consumed and not loaded.
                if (isStartPage(url)) {
                    Intent intent = new Intent(CommonWebPage.this,
                            CommonDeepWebPage.class);
                    intent.putExtra("URL", url);
                    startActivity(intent);
                } else {
                    loadUrl(url, false);
                }
            }
            // Returning true for every URL means the WebView never navigates by itself; every load
            // goes through the handling above.
            return true;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_simple_page_layout);
        // initData runs first because it reads the URL and may already call finish(). initView
        // then builds the view that onResume loads into.
        initData();
        initView();
    }

    /**
     * 初始化数据参数
     */
    private void initData() {
        getIntentData();
        IntentFilter filter = new IntentFilter(
                "WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        filter.addAction("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client");
        // The receiver stays registered for the activity's whole life and is unregistered in
        // onDestroy.
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTitleTextView = (TextView)findViewById(R.id.secondary_title_text);
        mBackImageView = (Button)findViewById(R.id.secondary_title_back_button);
        mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
        // Refresh requests coming from JSWebView go through refresh(), so they reload with the
        // cache cleared like a pull-to-refresh.
        mWebView = new JSWebView(this) {
            @Override
            protected void refreshView() {
                refresh();
            }
        };
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mWebView.setWebViewClient(mWebViewClient);

        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // The progress bar is added after the WebView in the same FrameLayout, so it is drawn on
        // top of the page.
        mProgressBar = new ProgressBarImplBlock(this, mWebView);
        layout.addView(mWebView);
        layout.addView(mProgressBar.getProgressBar());

        // The pull layout wraps the web container and reports pulls back to this activity through
        // pullRefreshStart.
        mPullRefreshView = new PullRefreshLayout(this,  layout, mWebView, this);
        mLogionLoadingHintView = (LogionLoadingHintView) LayoutInflater.from(CommonWebPage.this).inflate(
                R.layout.logion_loading_data_hint, null);
        mPageContentLayout.addView(mPullRefreshView);
        // The loading hint is added last so it covers the page until hideLogionLoadingHintView
        // removes it.
        mPageContentLayout.addView(mLogionLoadingHintView);
        mBackImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, or before any load has succeeded, the back button simply closes the
                // screen. Otherwise the page's own go-back script decides what to do.
                if (!NetworkMonitor.isNetworkConnected()) {
                    finish();
                    return;
                }
                if (!mHasEverSucceeded) {
                    finish();
                    return;
                }
                String jsScript = mWebView.getJavaScript("c2b_pressGoBack.js");
                mWebView.loadUrl("javascript:" + jsScript);
            }
        });
        // This runs last because updateUIResource paints mWebView, which must already exist.
        updateUIResource();
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        updateUIResource();

        // A pending refresh reloads with the cache cleared. A cancelled or failed load, including
        // the first one since mHasCanceled starts true, reloads keeping the cache. A page that
        // loaded successfully is left as it is.
        if (mNeedRefresh) {
            loadUrl(mUrl, true);
        } else if (mHasCanceled) {
            loadUrl(mUrl, false);
        }
    }

    /**
     * 获取启动acitity的intent中的url地址
     */
    private void getIntentData() {
        if (NetworkMonitor.isNetworkConnected()) {
            Intent intent = getIntent();
            // A missing or empty "URL" extra closes the activity. The remaining extras are still
            // read, because finish() does not return early.
            if (intent.getStringExtra("URL") != null
                    && intent.getStringExtra("URL").length() > 0) {
                mUrl = intent.getStringExtra("URL");
            } else {
                finish();
            }
            mIsFromNotice = intent.getBooleanExtra("isFromNotice", false);
            
            if (mIsFromNotice) {
            	mGexinItemData = (PushMessage)intent.getSerializableExtra("GexinItemData");
            }
            
            // When this is set, loadUrl adds the city-code header before every load.
            mNeedExtraHeader = intent.getBooleanExtra("needExtraHead", false);
        } else {
            // Offline at launch, the activity closes straight away and a short network-error toast
            // is shown.
            finish();
            Toast.makeText(mContext, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 判断该网址是否是起始页，起始页在新页面中打开.
     *
     * @param url
     *            需要判断的URL地址.
     * @return 判断的结果true或者false.
     */
    final boolean isStartPage(String url) {

        // Any URL containing this page name counts as a start page, wherever it appears in the
        // URL.
        return url.contains("p2_pllist.jsp");
    }

    /**
     * 启动超时定时器.
     */
    final void startTimeoutTimer() {
        // Only one timer runs at a time. A second call while armed keeps the original deadline.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimeoutTask = new TimeoutTask();
            mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
        }
    }

    private class TimeoutTask extends java.util.TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only posts a message. The handler was
            // created with the activity, so the error handling runs on the UI thread.
            mTimeoutHandler.sendEmptyMessage(0);
        }    
    }

    /**
     * 停止超时定时器.
     */
    final void stopTimeoutTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // Setting the timer to null after cancel and purge lets the next startTimeoutTimer
            // schedule a fresh one; a cancelled Timer cannot be reused.
            mTimer.purge();
            mTimer = null;
        }
    }

    /*
     * Handler类，刷新超时，停止下载
     */
    private class TimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 取消超时定时器
            stopTimeoutTimer();

            String failingUrl = "";
            if (mWebView != null) {
                failingUrl = mWebView.getUrl();
                // A null URL means nothing was loaded, so history and cache are cleared and the
                // start-page URL is used as the failing URL.
                if (failingUrl == null) {
                    mWebView.clearCache(true);
                    mWebView.clearHistory();
                    failingUrl = JSWebView.getStartPageUrl();
                }
            }
            // A timeout reuses the normal error path, which shows the error page and sets the
            // flags back.
            mWebViewClient.onReceivedError(mWebView, 0, getResources()
                            .getString(R.string.connection_error),
                    failingUrl);
            hideLogionLoadingHintView();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        stopTimeoutTimer();
        // A panel still attached through the WindowManager is removed before the activity goes
        // away.
        if (mCenterMenuPanel != null && mCenterMenuPanel.getParent() != null) {
            wm.removeView(mCenterMenuPanel);
        }
        JSWebView.clearHTTPCache();
        mWebView.clearCookies(this);
        mWebView.destroy();
        // The WebView is set to null after being destroyed, so later loadUrl calls do nothing
        // because of its null check.
        mWebView = null;
        mProgressBar.onDestory();
    }

    @Override
    protected void doItBeforeFinish() {

    }

    /**
     * 隐藏等待消息.
     */
    final void hideLogionLoadingHintView() {
        if (mLogionLoadingHintView != null) {
            mLogionLoadingHintView.stopHint();
            // Removing the hint when it is already gone does nothing, so calling this on every
            // callback is harmless.
            mPageContentLayout.removeView(mLogionLoadingHintView);
        }
    }

    /**
     * 广播接收器，用于接收各种广播.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                // A refresh right after a login only clears the login flag. After a session
                // timeout, the last successful URL is reloaded with the cache cleared, if it is
                // known. Any other refresh is put off until onResume through mNeedRefresh.
                if (mWebView.mLoginB) {
                    mWebView.mLoginB = false;
                } else if (mWebView.sessionOut) {
                    mNeedRefresh = true;
                    mWebView.sessionOut = false;
                    // loadUrl resets mNeedRefresh to false, so the flag set just above stays only
                    // when there is no success URL.
                    if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase(""))
                    loadUrl(mWebView.getSuccessUrl(), true);
                } else {
                    mNeedRefresh = true;
                }
            } else if ("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)
                    || "PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)) {
                // City and personal-data changes reload at once, clearing the cache.
                refresh();
            } else if ("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client".equalsIgnoreCase(action)) {
                // A skin change repaints now and reloads the page at the next onResume.
                mNeedRefresh = true;
                updateUIResource();
            }
        }
    };

    final void refresh() {
        // For this one page, a refresh does not reload. The pull animation is just ended as a
        // success 1.5 s later.
        if (mUrl.contains("http://wap.newsreader.example/bbc/p/p10_city2.jsp")) {
            cheatHandler.sendEmptyMessageDelayed(0, 1500);
        } else {
            loadUrl(mUrl, true);
        }
    }

    /**
     * 载入网址.
     *
     * @param url 需要载入的网址.
     */
    final void loadUrl(String url, boolean clearCache) {
        if (mWebView != null) {
            // The timer is armed and mHasCanceled cleared before loading, so the callbacks of this
            // load count as a live attempt.
            startTimeoutTimer();
            mHasCanceled = false;
            mNeedRefresh = false;
            mUrl = url;
            // The extra header is added before mUrl is loaded, because on older platforms it
            // rewrites mUrl to carry the city code as a URL parameter.
            if (mNeedExtraHeader) {
                addExtraHeader();
            }
            if (clearCache) {
                // clearSessionStorage runs in the page that is still showing, before the cache and
                // cookies are cleared and the new URL is loaded.
                mWebView.loadUrl("javascript:clearSessionStorage()");
                mWebView.clearCache(true);
                mWebView.clearCookies(this);
            }
            mWebView.loadUrl(mUrl);

        }
    }

    /**
     * 添加额外的头信息(市区编码)
     */
    private void addExtraHeader() {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        ReaderPreferences.initPreferences(this);
         String locationCiytCode = ReaderPreferences.getLocationCityCode();
        // A stored city code is used at once. Otherwise location lookup starts, and its handler
        // puts the code into the same map when the result message arrives.
        if (!locationCiytCode.equals("")) {
            headerMap.put("MunicipalityCode", locationCiytCode);
        } else {
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String cityCode = msg.getData().getString("location_city_code");
                    headerMap.put("MunicipalityCode", cityCode);
                }
            };
            LocationHelper.getInstance(mContext).startLocating(handler);
        }

        // Above API 10 the map goes to the WebView as request headers. Below it, the stored code,
        // which may be empty, is added to the URL instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            mWebView.addHeader(headerMap);
        } else {
            mUrl = PicNewsHelper.setUrlParam(mUrl, "MunicipalityCode", locationCiytCode);
        }
    }

    /**
     * 下拉刷新.
     */
    @Override
    public void pullRefreshStart() {
    	// A pull reloads with the cache cleared, except on the one page refresh() treats
    	// differently.
    	refresh();

    }

    /**
     * 下拉刷新完成.
     */
    public void pullRefreshFinish(boolean isSuccess) {
        // Guarded because the error and load callbacks can call this before or after the pull view
        // exists.
        if (mPullRefreshView != null) {
            mPullRefreshView.finishLoading(isSuccess);
        }
    }

    /*
     * 皮肤更新
     */
    @Override
    public void updateUIResource() {
    	// The content area and the WebView both take the theme's background colour, so no colour
    	// flashes behind the page when the skin changes.
    	mPageContentLayout.setBackgroundColor(getResources().getColor(
    			ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
		mWebView.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
    	
        super.updateUIResource();
    }

    private ProgressBarImplBlock mProgressBar;

    /** 中间菜单面板 */
    PopupMenuLayout mCenterMenuPanel;

    private WindowManager wm;

    private WindowManager.LayoutParams lp;

    /** 推荐消息所需的推荐信息json */
    private JSONObject mRecommendInf;

    /** toolbar主menu配置信息 */
    private ToolbarMenuConfig mCenterMenuItem;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the menu key's down event is handled: it rebuilds the panel and attaches it if it
        // is not already attached. The up event goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                setCenterMenuPanel();
                if (mCenterMenuPanel.getParent() == null) {
                    wm.addView(mCenterMenuPanel, lp);
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * PopuMenu点击事件处理
     */
    protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each view's tag must be a number in text form, or parseInt throws. Tag 0 closes the
            // panel and refreshes; other tags are ignored.
            int tag = Integer.parseInt(v.getTag().toString());

            switch (tag) {
            case 0:
                mCenterMenuPanel.dismiss();
                refresh();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 发送推荐消息点击请求.
     */
    private void sendRecommendMsgRequest() throws JSONException {
        RecommendMsgClickPresenter recommendMsgClickPre = new RecommendMsgClickPresenter(MnPaperReader.getInstance(), null);
        if (mRecommendInf != null) {
            String recommendMsgId = mRecommendInf.getString("recommendMsgId");
            String recommendType = mRecommendInf.getString("recommendType");
            String contentType = mRecommendInf.getString("contentType");
            String contentId = mRecommendInf.optString("contentId");
            String recommendMsgPriority = mRecommendInf.optString("recommendMsgPriority");
            String terminalNodeId = mRecommendInf.optString("recommendTerminalNodeId");
            String uesUrl = mRecommendInf.optString("uesurl");
            Bundle bundle = new Bundle();
            bundle.putString("recommendMsgId", recommendMsgId);
            bundle.putString("recommendType", recommendType);
            bundle.putString("contentType", contentType);
            if (contentId != null) {
                bundle.putString("contentId", contentId);
            }
            if (recommendMsgPriority != null) {
                bundle.putString("recommendMsgPriority", recommendMsgPriority);
            }
            if (terminalNodeId != null) {
                bundle.putString("terminalNodeId", terminalNodeId);
            }
            if (uesUrl != null) {
                bundle.putString("uesUrl", uesUrl);
            }
            recommendMsgClickPre.sendRequestWithBundle(bundle);
        }
    }

    /**
     * 设置Panel属性
     */
    @SuppressWarnings("deprecation")
    private void setCenterMenuPanel() {
        // 每次重新生成面板对象
        if (mCenterMenuPanel != null) {
            // The old panel is detached and dropped, so each menu press builds a fresh one from
            // the current configuration.
            if (mCenterMenuPanel.getParent() != null) {
                wm.removeView(mCenterMenuPanel);
            }
            mCenterMenuPanel = null;
        }
        // 如果面板未创建
        if (mCenterMenuPanel == null) {

            // 构造普通按钮
            mCenterMenuItem = new ToolbarMenuConfig();

            // 选择菜单配置
            mCenterMenuItem.selectMenu(77);
            Integer[] resIds = mCenterMenuItem.getIconIds();
            Integer[] textIds = mCenterMenuItem.getTitleIds();
            Integer[] tags = mCenterMenuItem.getMenuTypes();

            // The three arrays from the menu config are passed in the same order, so index i of
            // each describes one item.
            mCenterMenuPanel = new PopupMenuLayout(this, resIds, textIds, tags);
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            wm = getWindowManager();
            mCenterMenuPanel.setWindowManager(wm);

            int w = PopupMenuLayout.getScreenSize(this);
            lp = new WindowManager.LayoutParams(w,
                    WindowManager.LayoutParams.WRAP_CONTENT, 0, 0, 1000,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                            | WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            // The panel is as wide as getScreenSize reports and sits at the bottom centre of the
            // window.
            lp.gravity = Gravity.CENTER_HORIZONTAL
                    | Gravity.BOTTOM;
            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is recorded on key down and acted on in onKeyUp, so a key-up without a
                // matching down here is ignored.
                mIsKeyDown = true;
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mIsKeyDown) {
                mIsKeyDown = false;
                if (!NetworkMonitor.isNetworkConnected()) {
                    finish();
                    return true;
                }
                if (!mHasEverSucceeded) {
                    finish();
                    return true;
                }
                // The page's go-back script handles back navigation only after a successful load
                // while online; otherwise the activity closes.
                String jsScript = mWebView.getJavaScript("c2b_pressGoBack.js");
                mWebView.loadUrl("javascript:" + jsScript);
            }
            // The back key-up is always consumed, so the default handling never closes the
            // activity by itself.
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    private Handler cheatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only ends the pull animation as a success; no page is loaded.
            pullRefreshFinish(true);
        }
    };
}
