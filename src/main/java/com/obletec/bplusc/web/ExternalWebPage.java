/*
 * Shows one web address, taken from the launching intent, in a full-screen WebView with a
 * navigation bar and a progress bar, and swaps in a local error page when a load fails. A single
 * 45-second timer is started when a page begins loading and stopped when a resource URL, a
 * finished page or an error arrives; if it fires, the load is stopped on the UI thread. The Back
 * key either closes the screen or runs a script in the page. A broadcast receiver reloads the page
 * or moves to a stored success URL, depending on two flags kept in the WebView.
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
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;
import com.solritra.client.R;

import java.util.Timer;
import java.util.TimerTask;

public class ExternalWebPage extends CMActivity{

	/**
	 * Holds the most recently created instance from onCreate until onDestroy clears it, so
	 * Instance() returns null once that page is destroyed.
	 */
	static ExternalWebPage mSelf;

	public static ExternalWebPage Instance(){
		return mSelf;
	}

	//页面
	private LinearLayout mPageContentLayout;
	
	// 待显示的URL
	private String mUrl;

	//JS WebView
	JSWebView mWebView;

	//进度条
	private ProgressBarImplBlock mProgressBar;
	
	//返回按钮所需的Bar
	WebViewBarImplBlock mWebViewBar ;
	
	// Timer保证超时机制
	private Timer mTimer;

	/**
	 * Replaced with each new timer; cancelling the timer also drops this task.
	 */
	private TimeoutTask mTimeoutTask;

	/**
	 * 45 * 1000 = 45000 milliseconds.
	 */
	private final int TIME_OUT_DELAY = 45 * 1000;
	
	
	/**
	 * Set only when Back goes down here, so a Back key-up without a matching key-down goes to the
	 * default handling.
	 */
	private boolean mIsKeyDown = false;

	/**
	 * Becomes true after the first finished page and is never reset; until then Back closes the
	 * activity instead of going back in the page.
	 */
	boolean mHasEverSucceeded = false;

	WebViewClient mWebViewClient = new WebViewClient() {
		

		// Any resource with a valid URL counts as progress and stops the timer, even before the
		// page itself finishes.
		@Override
		public void onLoadResource(WebView view, String url) {

			//取消超时操作
			if (StringUtils.isValidUrl(url)) {
				stopTimeoutTimer();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mHasEverSucceeded = true;
			stopTimeoutTimer();

			// Refreshes the Back and Forward buttons from the WebView history after each finished
			// page, switching both their images and their enabled flags.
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

		// Restarts the timer only if it was stopped. The first load in initView has already
		// started it, so this call changes nothing then.
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			startTimeoutTimer();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			String errorPage;
			// The preference is compared as the string "true"; any other value picks the day page.
			boolean nightMode = ReaderPreferences.getNightMode().equals("true");
			if (nightMode) {
				errorPage = "error_night.html";
			} else {
				errorPage = "error.html";
			}
			// Replaces the failed content with a local HTML error page loaded with a base URL, so
			// the page's relative links resolve against that base.
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(), ErrorMessages
					.getErrorPage(ExternalWebPage.this, errorPage), "text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			stopTimeoutTimer();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling refuses the connection that has the certificate problem; the same error
			// page as in onReceivedError is then shown.
			handler.cancel();

			String errorPage;
			boolean nightMode = ReaderPreferences.getNightMode().equals("true");
			if (nightMode) {
				errorPage = "error_night.html";
			} else {
				errorPage = "error.html";
			}
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(), ErrorMessages
					.getErrorPage(ExternalWebPage.this, errorPage), "text/html", "utf-8", null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			stopTimeoutTimer();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only a URL starting with "sms:" opens the composer, and everything after it becomes the
			// recipient. For example, "sms:10086" becomes "smsto:10086". Returning true means the
			// WebView never loads a URL by itself; URLs containing "tel:" load nothing.
			if (url.startsWith("sms:") ) {
				Uri uri = Uri.parse("smsto:"+url.substring(url.indexOf("sms:")+4));  
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);  
				try {
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					// No app can handle the SMS link; nothing is opened.
				}
			}else if(!url.contains("tel:")){
				view.loadUrl(url);
			}
			return true;
		}
	};

	//超时处理
	Handler mTimeoutHandler = new Handler() {
		// Runs on the thread that created the handler, which is the activity's thread, so
		// stopLoading is not called from the timer thread.
		@Override
		public void handleMessage(Message msg) {
			stopTimeoutTimer();
			if (mWebView != null) {
				mWebView.stopLoading();
			}
		}
	};
	
	private void initData() {
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("LOADING_URL_TAG");
		// Must be unregistered in onDestroy; initData and onDestroy are the only places that
		// register or unregister it.
		IntentFilter intentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
		registerReceiver(mReceiver, intentFilter);
	}

	private void initView() {
		//页面
		mPageContentLayout = new LinearLayout(this);
		mPageContentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mPageContentLayout.setOrientation(LinearLayout.VERTICAL);
		mPageContentLayout.setBackgroundResource(R.color.BS_Page_Background);

		//webview
		mWebView = new JSWebView(this, true) {
			@Override
			protected void refreshView() {
				ExternalWebPage.this.refresh();
			}
		};
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		mWebView.setWebViewClient(mWebViewClient);
		
		//webviewbar
		mWebViewBar =new WebViewBarImplBlock(this,mWebView);
		
		//进度条
		mProgressBar = new ProgressBarImplBlock(this,mWebView);

		FrameLayout contentLayout = new FrameLayout(this);
		contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		contentLayout.addView(mWebView);
		contentLayout.addView(mProgressBar.getProgressBar());
		
		
		mPageContentLayout.addView(mWebViewBar.getWebViewBar());
		mPageContentLayout.addView(contentLayout);

		setContentView(mPageContentLayout);
		
		// The timer is started before loadUrl so that a load that never starts still times out.
		startTimeoutTimer();
		mWebView.loadUrl(mUrl);
	}

	/**
	 * Does nothing while a timer is running, so repeated calls never stack timeouts or push the
	 * deadline back.
	 */
	final void startTimeoutTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask(this);
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}

	/**
	 * Cancelling and setting the timer to null lets the next startTimeoutTimer create a new one,
	 * since a cancelled Timer cannot schedule again.
	 */
	final void stopTimeoutTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题乐
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Assigned before initData and initView, which is why the receiver can pass mSelf when it
		// clears cookies.
		mSelf = this;
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(mReceiver);

		stopTimeoutTimer();

		if (mWebView != null) {
			// Clears the HTTP cache and cookies, then detaches the view from its parent before
			// destroying it.
			JSWebView.clearHTTPCache();
			mWebView.clearCookies(this);
			if (mWebView.getParent() instanceof ViewGroup) {
				((ViewGroup) mWebView.getParent()).removeView(mWebView);
			}
			mWebView.destroy();
			mWebView = null;
		}
		
		mSelf = null;

		//进度条
		mProgressBar.onDestory();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		// Back is consumed here and handled in onKeyUp; Menu is swallowed with no action.
		case KeyEvent.KEYCODE_BACK:
			mIsKeyDown = true;
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		int eventCode = event.getKeyCode();
		if (eventCode == KeyEvent.KEYCODE_BACK && mIsKeyDown) {
			mIsKeyDown = false;
			// With no network, or before any page has finished loading, Back closes the screen
			// instead of running the script.
			if (!NetworkMonitor.isNetworkConnected()) {
				finish();
				return true;
			}

			if (!mHasEverSucceeded) {
				finish();
				return true;
			}

			// Loads the script by file name and runs it through a javascript: URL, so the page
			// decides how Back behaves.
			String javaScript  = "c2b_pressGoBack.js";
			javaScript = mWebView.getJavaScript(javaScript);
			mWebView.loadUrl("javascript:" + javaScript);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Reloads the original intent URL, not the current page, and only shows a toast when offline.
	 */
	public void refresh() {
		if (NetworkMonitor.isNetworkConnected()) {
			mWebView.loadUrl(mUrl);
		} else {
			Toast.makeText(this, getResources().getString(R.string.network_error_hint),
					Toast.LENGTH_SHORT).show();
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(intent.getAction())) {
				// mLoginB only absorbs one broadcast by being cleared. sessionOut clears the cache
				// and cookies and then loads the success URL, and does so only when that URL is
				// neither null nor empty. In every other case the current page is reloaded.
				if (mWebView.mLoginB) {
					mWebView.mLoginB = false;
				} else if (mWebView.sessionOut) {
					mWebView.sessionOut = false;
					if (null != mWebView.getSuccessUrl()
							&& !mWebView.getSuccessUrl().equalsIgnoreCase("")) {
						mWebView.clearCache(true);
						mWebView.clearCookies(mSelf);
						mWebView.loadUrl(mWebView.getSuccessUrl());
					}
				} else {
					mWebView.reload();
				}
			}
		}
	};

	//超时任务，通知mTimeoutHandler
	private static class TimeoutTask extends TimerTask {
		/**
		 * Holds the page so run() can reach its handler from the Timer thread.
		 */
		private final ExternalWebPage mPage;

		TimeoutTask(ExternalWebPage page) {
			mPage = page;
		}

		/**
		 * Sends only an empty message; stopping the timer and the load happens in mTimeoutHandler.
		 */
		@Override
		public void run() {
			mPage.mTimeoutHandler.sendEmptyMessage(0);
		}
	}
}
