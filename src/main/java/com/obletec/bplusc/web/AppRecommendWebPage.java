/*
 * Shows one web page, taken from the launching intent's "URL" extra, inside a pull-to-refresh
 * WebView with a progress bar, a loading hint and a title bar that follows the page. Each load
 * through loadUrl arms a one-shot 45-second Timer. A finished page or a loaded resource disarms
 * it, while a load error, an SSL error or the timer firing swaps in a bundled error page. The
 * flags mHasCanceled, mHasEverSucceeded and mNeedRefresh are shared by these callbacks, onResume
 * and the back-key logic, which either closes the activity or hands the back press to page script.
 * A theme broadcast recolors the views, and the menu key shows a popup menu at the bottom of the
 * screen.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.reader.ui.MaskingImageView;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.view.PopupMenuLayout;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.solritra.client.R;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 简单网页
 */
public class AppRecommendWebPage extends GestureActivity implements UiRefreshable, PullRefreshListener {

	/**
	 * 请求超时时长（单位：毫秒）
	 */
	private final int TIME_OUT_DELAY = 45 * 1000;
	/**
	 * 按键是否已按下
	 */
	private boolean mIsKeyDown = false;

	/**
	 * 返回键
	 */
	private Button mBackButton;

	/**
	 * 网页标题
	 */
	String mTitleText;

	/**
	 * Title from the "title" extra; it stays null when that extra is missing or empty, and
	 * initView then leaves the title view's text unchanged.
	 */
	private String mIntentTitle;

	TextView mTitleTextView;

	/**
	 * 是否关闭页面的Tag
	 */
	private boolean mNeedClose = false;

	/**
	 * 当前网页url
	 */
	String mUrl;

	/**
	 * Host frame filled in initView with the pull-refresh layout, then the loading hint, then the
	 * masking view, so each later child draws over the earlier ones.
	 */
	private FrameLayout mPageContentLayout;

	/**
	 * 网页视图
	 */
	JSWebView mWebView;

	/**
	 * 进度条
	 */
	private ProgressBarImplBlock mProgressBar;

	/**
	 * pull to refresh view
	 */
	private PullRefreshLayout mPullRefreshView;

	// 中央菜单窗口参数
	private WindowManager windowManager = null;
	/**
	 * Built together with the popup panel in setCenterMenuPanel and used by dispatchKeyEvent when
	 * it adds the panel to the window.
	 */
	private WindowManager.LayoutParams layoutParams = null;
	private ToolbarMenuConfig mCenterMenuItem;

	/**
	 * 是否cancel网络请求
	 */
	boolean mHasCanceled = true;


	/**
	 * 是否需要刷新
	 */
	private boolean mNeedRefresh = false;


	/**
	 * 是否成功加载过
	 */
	boolean mHasEverSucceeded = false;


	/**
	 * Removed from mPageContentLayout by hideLogionLoadingHintView on the first success or error,
	 * but the field stays set, so later calls repeat stopHint and removeView.
	 */
	private LogionLoadingHintView mLogionLoadingHintView;


	/**
	 * Non-null exactly while a timeout is armed: startTimeoutTimer schedules only when this is
	 * null, and stopTimeoutTimer cancels it and sets it back to null.
	 */
	private Timer mTimer;


	private TimeoutTask mTimeoutTask;

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Must run before initView, which reads mIntentTitle; when the URL extra is missing,
		// finish() only requests closing, so onCreate still goes on to register the receiver and
		// build the views.
		getIntentData();
		//注册切肤广播
		IntentFilter filter = new IntentFilter("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client");
		// Unregistered in onDestroy; until then, each matching broadcast re-runs updateUIResource.
		registerReceiver(mBroadcastReceiver, filter);
	}

	

	/**
	 * 获取intent中数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.getStringExtra("title") != null && intent.getStringExtra("title").length() > 0) {
			mIntentTitle = intent.getStringExtra("title");
		}
		if (intent.getStringExtra("URL") != null && intent.getStringExtra("URL").length() > 0) {
			mUrl = intent.getStringExtra("URL");
			// Read only when a URL is present; Boolean.valueOf gives true only for "true" in any
			// letter case, so "TRUE" sets mNeedClose but "1" or "yes" leave it false.
			String closeTagValue = intent.getStringExtra("SIMPLE_PAGE_CLOSE_TAG");
			if(closeTagValue!=null&&closeTagValue.length()>0){
				mNeedClose = Boolean.valueOf(closeTagValue);
			}
		} else {
			finish();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		//隐藏书架按钮
		findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
		
		mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		mTitleTextView = (TextView) findViewById(R.id.secondary_title_text);
		//标题
		if (mIntentTitle != null) {
			mTitleTextView.setText(mIntentTitle);
		}
		
		// Added last to the content frame, so it lies over both the web view and the loading hint.
		final MaskingImageView maskingView = new MaskingImageView(this);

        //网页
        mWebView = new JSWebView(this) {
            // The masking-view touch hook is left empty for this page.
            @Override
            public void onMaskingViewTouched() {
            }
        };
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT));

		mWebView.setBackgroundColor(getResources().getColor(
				ThemeHelper.getModeResourceId(R.color.background_color_oct,
						"color", "background_color_oct")));
		// This client drives the timeout, the title, the error page and link routing for every
		// navigation in the view.
		mWebView.setWebViewClient(mWebViewClient);
		
		FrameLayout rl = new FrameLayout(this);
		rl.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

		mProgressBar = new ProgressBarImplBlock(this, mWebView);
		
		rl.addView(mWebView);
		rl.addView(mProgressBar.getProgressBar());
		
		//向下拉刷新视图
		mPullRefreshView = new PullRefreshLayout(this, rl, mWebView, this);
		
		mLogionLoadingHintView = (LogionLoadingHintView)LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
		
		
		mPageContentLayout.addView(mPullRefreshView);
		mPageContentLayout.addView(mLogionLoadingHintView);
		mPageContentLayout.addView(maskingView);
		
		
		// Applies the current theme colors once; mPageContentLayout and mWebView must already
		// exist because updateUIResource uses them without null checks.
		updateUIResource();
	}

	/**
	 * flag true forces a fresh load: it runs a script that clears the page's session storage,
	 * clears cookies and sets LOAD_NO_CACHE. False uses LOAD_CACHE_ELSE_NETWORK, so a cached copy
	 * wins when one exists. The method does nothing after onDestroy has set mWebView to null.
	 */
	final void loadUrl(String url, boolean flag) {
		if (mWebView != null) {
			
			// If a timer is already armed, it keeps its original deadline instead of restarting.
			startTimeoutTimer();
			
			// Clearing mHasCanceled lets onPageFinished and onLoadResource count this load as a
			// success.
			mHasCanceled = false;
			mNeedRefresh = false;
			mUrl = url;
			
			// 刷新要清除javascript缓存，保证每次都拿的是最新的
			if (flag) {
				mWebView.loadUrl("javascript:clearSessionStorage()");
				mWebView.clearCookies(this);
				WebSettings webSet = mWebView.getSettings();
				webSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
			} else {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			}
			
			mWebView.loadUrl(url);
		}
	}

	

	/**
	 * Called by pull-to-refresh; reloads the last URL recorded by loadUrl or onPageStarted and
	 * skips the cache.
	 */
	final void refresh() {
		loadUrl(mUrl, true);
	}

	PopupMenuLayout mCenterMenuPanel;

	protected View.OnClickListener mPopupMenuClickListener;

	public AppRecommendWebPage() {
		// 初始化菜单点击事件监听器
		mPopupMenuClickListener = new PopupMenuClickListener();
	}

	// 中央菜单
	private void setCenterMenuPanel() {
		// Each menu-key press throws away any earlier panel, first detaching it from the window if
		// it is still shown, and then builds a new one.
		if (this.mCenterMenuPanel != null) {
			if (this.mCenterMenuPanel.getParent() != null) {
				windowManager.removeView(this.mCenterMenuPanel);
			}
			this.mCenterMenuPanel = null;
		}

		if (this.mCenterMenuPanel == null) {
			this.mCenterMenuItem = new ToolbarMenuConfig();
			this.mCenterMenuItem.selectMenu(77);
			
			Integer []centerIconIds = mCenterMenuItem.getIconIds();
			Integer []centerTitleIds = mCenterMenuItem.getTitleIds();
			Integer []centerMenuTypes = mCenterMenuItem.getMenuTypes();
			mCenterMenuPanel = new PopupMenuLayout(this, centerIconIds, centerTitleIds, centerMenuTypes);
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			windowManager = this.getWindowManager();
			mCenterMenuPanel.setWindowManager(windowManager);
			int menuWidth = PopupMenuLayout.getScreenSize(this);
			layoutParams = new WindowManager.LayoutParams(menuWidth,WindowManager.LayoutParams.WRAP_CONTENT,
					0,
					0,
					1000,
					WindowManager.LayoutParams.FLAG_DITHER |
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
					PixelFormat.TRANSPARENT);

			// 底部居中显示
			layoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;

			mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
		}
	}

	/**
	 * The action is compared, ignoring case, with the same string the IntentFilter registers.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("SKIN_SWITCH_BROADCAST_NEWSPAPER_ETcom.solritra.client".equalsIgnoreCase(action)) {
				updateUIResource();
			}
		}
	};

	/**
	 * Schedules one run of TimeoutTask after TIME_OUT_DELAY, which is 45 * 1000 = 45,000 ms. The
	 * task then posts to mTimeoutHandler so the error page is shown on the UI thread.
	 */
	final void startTimeoutTimer(){
		if (mTimer == null) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask(this);
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	/**
	 * synchronized covers the check-and-clear of mTimer; cancel drops any pending run, and purge
	 * removes the cancelled task from the timer's queue.
	 */
	final synchronized void stopTimeoutTimer(){
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer= null;
		}
	}

	final void hideLogionLoadingHintView(){
		if(null != mLogionLoadingHintView){
			mLogionLoadingHintView.stopHint();
			mPageContentLayout.removeView(mLogionLoadingHintView);
		}
	}
	

	@Override
	protected void doItBeforeFinish() {

	}

	/**
	 * 返回按钮的逻辑
	 */
	@Override
	protected void onBackButtonClick() {
		// The activity closes when the device is offline, when no load has succeeded yet, or when
		// the close tag is set. Otherwise the activity stays open and runs in the page the script
		// that JSWebView returns for c2b_pressGoBack.js.
		if (!NetworkMonitor.isNetworkConnected()) {
			finish();
			return;
		}

		if (!mHasEverSucceeded || mNeedClose) {
			finish();
			return;
		}
		
		String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
		mWebView.loadUrl("javascript:"+javaScript);
	}

	@Override
	public void pullRefreshStart() {
		refresh();
	}

	public void pullRefreshFinish(boolean success) {
		if(null != mPullRefreshView){
			mPullRefreshView.finishLoading(success);
		}
	}

	/**
	 * Created by the activity on the main thread, so the message posted from the Timer thread is
	 * handled there. It repeats onReceivedError's steps: it marks the load cancelled and
	 * unsuccessful, shows the error page, hides the hint and stops the timer.
	 */
	Handler mTimeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// After onDestroy, mWebView is null, so a timeout that fires late is ignored.
			if (mWebView == null) {
				return;
			}
			// With mHasCanceled true, onPageFinished for the error page skips the success path,
			// and onResume reloads mUrl with the cache allowed.
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			mWebView.loadDataWithBaseURL("file:///android_asset/error.html",
					ErrorMessages.getErrorPage(AppRecommendWebPage.this, ErrorMessages.getErrorCode()),
					"text/html", "utf-8", null);
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
	};
	
	WebViewClient mWebViewClient = new WebViewClient() {
		@Override
		public void onLoadResource(WebView view, String url) {
			// A load counts as successful at the first resource with a valid URL, not only at page
			// finish, so the timeout stops as soon as such a resource arrives.
			if (!mHasCanceled && StringUtils.isValidUrl(url)) {
				mHasEverSucceeded = true;
				pullRefreshFinish(true);
				// The page's own title is shown only when onPageStarted found no title in the URL.
				if(mTitleText == null || mTitleText.equals("")) {
					mTitleTextView.setText(view.getTitle());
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
				if(mTitleText == null || mTitleText.equals("")) {
					mTitleTextView.setText(view.getTitle());
				}
				
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
		}
		
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Navigating to a URL containing about:blank closes the activity.
            if (url.contains("about:blank")) {
                // 空白页时关闭当前页面
                finish();
            } else {
                if (url.contains("http")) {
                    mUrl = url;
                }
                // The title is worked out again from mUrl on every start; a non-empty result also
                // stops onLoadResource and onPageFinished from falling back to the page title.
                mTitleText = JSWebView.getTitleInUrl(mUrl);
                if (null != mTitleText && !mTitleText.equals("")) {
                    mTitleTextView.setText(mTitleText);
                }
                // While a load is live, a new start only arms a timer if none is running; after an
                // error, mHasCanceled keeps the error page from starting one.
                if (!mHasCanceled) {
                    startTimeoutTimer();
                }
            }
        }
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			view.loadDataWithBaseURL("file:///android_asset/error.html",
					ErrorMessages.getErrorPage(AppRecommendWebPage.this, ErrorMessages.getErrorCode()),
					"text/html", "utf-8", null);
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the handler stops the page from loading, and the error page is shown in
			// its place.
			handler.cancel();
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			view.loadDataWithBaseURL("file:///android_asset/error.html",
					ErrorMessages.getErrorPage(AppRecommendWebPage.this, ErrorMessages.getErrorCode()),
					"text/html", "utf-8", null);
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// For "sms:123", the text after "sms:" gives "smsto:123" and a SENDTO intent. If no
			// app can handle it, the exception is swallowed and nothing happens.
			if (url.startsWith("sms:")) {
				String phoneNo = url.substring(url.indexOf("sms:") + 4);
				String uriVal = "smsto:" + phoneNo;
				Uri uri = Uri.parse(uriVal);
				Intent intentValue = new Intent(Intent.ACTION_SENDTO, uri);
				try {
					startActivity(intentValue);
				} catch (ActivityNotFoundException e) {
					// 没有可处理短信的应用
				}
			} else if (!url.contains("tel:")) {
				// Links without "tel:" are loaded here through loadUrl with the cache allowed, and
				// "tel:" links go nowhere. Returning true in every branch stops the WebView from
				// loading any URL by itself.
				loadUrl(url, false);
			}
			return true;
		}
	};

	private class PopupMenuClickListener implements View.OnClickListener {

		public void onClick(View v) {
			// The items are TextViews with their menu type in the tag; menu 77 holds only type 0,
			// refresh.
			Integer type = Integer.valueOf(v.getTag().toString());
			switch (type) {
			case 0:
				mWebView.reload();
				break;
			}

			// The panel is detached after any item click, whatever the item's type.
			windowManager.removeView(mCenterMenuPanel);
		}
	}
	
	/**
	 * The menu key is consumed only on ACTION_DOWN; its ACTION_UP and every other key go to the
	 * superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			setCenterMenuPanel();
			// setCenterMenuPanel always leaves a new, detached panel, so this check passes and the
			// panel is added.
			if (mCenterMenuPanel.getParent() == null) {
				windowManager.addView(mCenterMenuPanel, layoutParams);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must be called before setContentView for the no-title feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_simple_page_layout);
		initData();
		initView();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		
		stopTimeoutTimer();
		if (mCenterMenuPanel != null && mCenterMenuPanel.getParent() != null) {
			windowManager.removeView(mCenterMenuPanel);
		}
		
		JSWebView.clearHTTPCache();
		mWebView.clearCookies(this);
		mWebView.destroy();
		mWebView = null;
		mProgressBar.onDestory();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// mNeedRefresh forces a fresh load. Otherwise mHasCanceled, which starts true, makes the
		// first resume load the page with the cache allowed. Later resumes reload only if the last
		// load ended in an error or a timeout.
		if (mNeedRefresh) {
			loadUrl(mUrl, true);
		} else if (mHasCanceled) {
			loadUrl(mUrl, false);
		} 
	}

	/**
	 * 监听返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is only recorded on key-down and acted on at key-up, so a key-up with no
				// matching key-down here is ignored.
				mIsKeyDown = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			// Makes the same choice as onBackButtonClick: offline, never loaded, or close tag set
			// closes the activity; otherwise the back press is handed to page script.
			if (mIsKeyDown) {
				mIsKeyDown = false;
				
				// 判断网络
				if (!NetworkMonitor.isNetworkConnected()) {
					finish();
				} else if (!mHasEverSucceeded) {
					finish();
				} else if(mNeedClose){
                    finish();
				}else{
					String javaScript = mWebView.getJavaScript("c2b_pressGoBack.js");
					mWebView.loadUrl("javascript:"+javaScript);
				}
			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}



	/**
	 * 请求超时关闭定时器 
	 */
	private static class TimeoutTask extends TimerTask {

		/**
		 * 用于保存对外部类的引用
		 */
		AppRecommendWebPage mActivity = null;
		
		/**
		 * 默认构造函数
		 * @param activity 请求所在的窗口
		 */
		public TimeoutTask(AppRecommendWebPage activity) {
			mActivity = activity;
		}
		
		/**
		 * Runs on the Timer's background thread, so it only posts an empty message to the handler,
		 * which ignores the message's contents.
		 */
		@Override
		public void run() {
			if (mActivity != null) {
				mActivity.mTimeoutHandler.sendEmptyMessage(0);
			} 
			
		}
		
	}

	/**
	 * Recolors the content frame, the title text and the web view from the current theme's color
	 * resources; it runs at startup and on each skin broadcast.
	 */
	@Override
	public void updateUIResource() {
		if (mPullRefreshView != null) {
			mPullRefreshView.updateUIResource();
		}
		mPageContentLayout.setBackgroundColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
		mTitleTextView.setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color, "color", "wlan_title_text_color")));
		mWebView.setBackgroundColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
	}
}
