/*
 * Shows a JSWebView inside a pull-to-refresh layout, with a progress bar, a loading hint overlay,
 * a 45-second load watchdog and error pages. Every load goes through loadUrl, which arms the
 * one-shot timer and clears mHasCanceled. The WebViewClient callbacks then stop the timer when
 * content arrives. Errors and timeouts set mHasCanceled back to true and show a local error page.
 * A broadcast receiver registered in the constructor lets other code request a refresh or supply a
 * start URL, and onResume acts on the flags it leaves. The owner must call onDestroy to unregister
 * the receiver, stop the timer and destroy the web view.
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
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.LoginFlowManager;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.PopupMenuLayout;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.solritra.client.R;

import java.util.Timer;
import java.util.TimerTask;

public class NewsstandWebPage extends FrameLayout implements PullRefreshListener {
	
	// Attributes
	Context mContext;
	LocalMainActivity mParent;
	String mUrl;
	JSWebView mWebView;
	/**
	 * True before the first load and again after an error, SSL error or timeout. While it is true
	 * the client callbacks ignore progress and onResume reloads mUrl.
	 */
	boolean mHasCanceled = true;
	/**
	 * Set by the refresh broadcast and cleared by loadUrl. onResume turns it into a cache-clearing
	 * reload.
	 */
	boolean mNeedRefresh;
	private LogionLoadingHintView mLogionLoadingHintView;
    private ProgressBarImplBlock mProgressBar;
    PopupMenuLayout mCenterMenuPanel;
    private ToolbarMenuConfig mCenterMenuItem;
    private PullRefreshLayout mPullRefreshView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
	
	// Timer
	private final int TIME_OUT_DELAY = 45 * 1000;
	/**
	 * Null whenever no watchdog is armed. startTimeoutTimer checks it, so repeated arming never
	 * stacks timers.
	 */
	private Timer mTimer;
	private TimeoutTask mTimeoutTask;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if ("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action))
			{
				// When the web view's mLoginB flag is set, this broadcast only clears the flag and
				// triggers no reload.
				if (mWebView.mLoginB)
				{
					mWebView.mLoginB = false;
				}
				else if (mWebView.sessionOut)
				{
					mNeedRefresh = true;
					mWebView.sessionOut = false;
					// On sessionOut it reloads the success URL at once with a cleared cache, but
					// only when that URL is non-empty. mNeedRefresh stays false afterwards because
					// loadUrl resets it.
					if (mWebView.getSuccessUrl() != null && !mWebView.getSuccessUrl().equalsIgnoreCase(""))
					{
						loadUrl(mWebView.getSuccessUrl(), true);
					}
				}
				else
				{
					mNeedRefresh = true;
				}
			}
			else if ("NEWSPAPER_TAB_URL_AVAILABLE_NEWSPAPER_ETcom.solritra.client".equals(action))
			{
				// Only fills in a URL when the page was built with an empty one. If no load is
				// active, the next onResume loads the new mUrl instead.
				if (mUrl.equalsIgnoreCase(""))
				{
					mUrl = LoginFlowManager.getInstance(mParent).getSubscriptionValue("pub_subscription_magazine_news_id");
					if (!mHasCanceled)
					{
						// 加载报刊首页
						loadUrl(mUrl, false);
					}
				}
			}
			
		}
		
	};

	public NewsstandWebPage(Context context, LocalMainActivity parent, String url)
	{
		super(context);
		mContext = context;
		mParent = parent;
		mUrl = url;
		
		// The receiver is registered before initView starts the first load, so a refresh broadcast
		// sent during that load is not missed.
		initData();
		initView();
	}
    
	private void initData()
	{
    	IntentFilter newsstandFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
    	newsstandFilter.addAction("NEWSPAPER_TAB_URL_AVAILABLE_NEWSPAPER_ETcom.solritra.client");
    	// Registered on the parent activity, so onDestroy must unregister it through the same
    	// activity.
    	mParent.registerReceiver(mBroadcastReceiver, newsstandFilter);
	}
	
	private void initView()
	{
		// Routes JSWebView's refreshView hook to refresh, a cache-clearing reload of the current
		// mUrl.
		mWebView = new JSWebView(mParent) 
		{

			@Override
			protected void refreshView() {
				refresh();
			}
			
		};
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
 		mWebView.setWebViewClient(mWebViewClient);
 		
 		FrameLayout contentLayout = new FrameLayout(mParent);
 		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
 		mProgressBar = new ProgressBarImplBlock(mParent, mWebView);
 		contentLayout.addView(mWebView);
 		contentLayout.addView(mProgressBar.getProgressBar());
		// The pull layout wraps the web view and progress bar and calls back pullRefreshStart when
		// the user pulls.
		mPullRefreshView = new PullRefreshLayout(mParent, contentLayout, mWebView, this);
		this.addView(mPullRefreshView);
		// Added after the pull layout, so the hint draws above the page until the first resource
		// or page finish removes it.
		showLogionLoadingHintView();
		this.setBackgroundColor(this.getResources().getColor(R.color.background_color_oct));
 		
 		loadUrl(mUrl, false);
	}
	
	/**
	 * Records url so that refresh and onResume reload the same page. The watchdog is armed before
	 * loading so a stalled load is caught. With isClearCache, the page's clearSessionStorage
	 * script runs before the cache and cookies are wiped.
	 */
	final void loadUrl(String url, boolean isClearCache)
	{
		startTimeoutTimer();
		mHasCanceled = false;
		mNeedRefresh = false;
		mUrl = url;
		if (isClearCache)
		{
			mWebView.loadUrl("javascript:clearSessionStorage()");
			mWebView.clearCache(true);
			mWebView.clearCookies(mParent);
		}
		mWebView.loadUrl(url);
	}
	
	final void refresh()
	{
		loadUrl(mUrl, true);
	}
	
	/**
	 * Rebuilds the popup menu on every call: it detaches any panel still attached to the window
	 * manager, then builds a new one with screen-wide layout parameters anchored at the bottom
	 * centre.
	 */
	private void setCenterMenuPanel()
	{
		if(mCenterMenuPanel != null){
			if (mCenterMenuPanel.getParent() != null) {
				windowManager.removeView(mCenterMenuPanel);
			}
			mCenterMenuPanel = null;
		}
		// Always true here, because the block above nulls the field.
		if (mCenterMenuPanel == null) {
	        mCenterMenuItem = new ToolbarMenuConfig();
	        mCenterMenuItem.selectMenu(78);
			mCenterMenuPanel = new PopupMenuLayout(mContext, mCenterMenuItem.getIconIds(), mCenterMenuItem.getTitleIds(),
					mCenterMenuItem.getMenuTypes());
			mCenterMenuPanel.setVisibility(View.VISIBLE);
			// The first item is reset only for the OPTION_LOGIN and OPTION_LOGOUT login options.
			switch(LoginManager.getLoginOption())
			{
				case OPTION_LOGIN:
				case OPTION_LOGOUT:
					mCenterMenuPanel.resetFirstItem();
					break;
				default:
					break;
			}
			
			windowManager = mParent.getWindowManager();	        
	        mCenterMenuPanel.setWindowManager(windowManager);
	        int screenWidth = PopupMenuLayout.getScreenSize(mContext);
	        layoutParams = new WindowManager.LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT, 
	        		0, 0, 1000, 
	        		WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | 
	        		WindowManager.LayoutParams.FLAG_DITHER,
	        		PixelFormat.TRANSPARENT);
	        layoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER;
			mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
		}
	}
	
	protected OnClickListener mPopupMenuClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Each menu item's tag must hold a decimal integer, or parseInt throws. Tag 0 reloads
			// with cleared cache, tag 33 opens the login page, and tag 70 brings MainScreen
			// forward with channel "10".
			switch (Integer.parseInt(view.getTag().toString())) {
			case 0:
				mCenterMenuPanel.dismiss();
				refresh();
				break;
			case 33:
				mCenterMenuPanel.dismiss();
				LoginManager.getLoginOption();
				LoginManager.openLoginPage(mContext);
				break;
            case 70:

                mCenterMenuPanel.dismiss();
                Intent intent = new Intent(mContext, MainScreen.class);
                // REORDER_TO_FRONT brings an existing MainScreen instance to the top instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHANNEL_TAG_KEY", "10");
                mContext.startActivity(intent);

                break;
			default:
				break;
			}
		}
	};

    final void hideLogionLoadingHintView()
    {
    	if (mLogionLoadingHintView != null)
    	{
    		mLogionLoadingHintView.stopHint();
    		removeView(mLogionLoadingHintView);
    		// Nulled so that showLogionLoadingHintView inflates a fresh hint next time.
    		mLogionLoadingHintView = null;
    	}
    }

    private void showLogionLoadingHintView()
    {
        if (mLogionLoadingHintView == null)
        {
        	mLogionLoadingHintView = (LogionLoadingHintView)LayoutInflater.from(mParent).inflate(R.layout.logion_loading_data_hint, null);
        }
        
        // addView throws if the hint already has a parent. The catch ignores that, so repeated
        // calls leave a single copy.
        try 
        {
        	addView(mLogionLoadingHintView);
		}
        catch (Exception e)
		{
		}
    }
    
	/**
	 * One-shot and a no-op while already armed, so the 45 s deadline runs from the first arming
	 * after the last stop. A later onPageStarted does not extend it.
	 */
	final void startTimeoutTimer()
	{
		if (mTimer == null)
		{
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask();
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}
    
	final void stopTimeoutTimer()
	{
		if (mTimer != null)
		{
			// A cancelled Timer cannot schedule again, so the field is nulled and the next start
			// creates a new one.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
    
	/**
	 * Runs on the Timer's background thread, so it only posts message 0 to the handler. The
	 * hasMessages check keeps at most one pending timeout message.
	 */
	private class TimeoutTask extends TimerTask 
	{
        @Override
        public void run() 
        {
        	if (!mTimeoutHandler.hasMessages(0))
        	{
        		mTimeoutHandler.sendMessage(Message.obtain(mTimeoutHandler , 0));
        	}
        }
	}
	
	/**
	 * Runs on the looper of the thread that built this view. A timeout with an active load and a
	 * working network aborts the load and shows the not-found page. Otherwise, when no load is
	 * active or the device is offline, it re-arms for another 45 s.
	 */
	Handler mTimeoutHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg) 
        {
        	if (!mHasCanceled && NetworkMonitor.isNetworkConnected())
        	{
        		stopTimeoutTimer();
        		pullRefreshFinish(false);
        		mWebView.stopLoading();
        		// Set before loadData so that the callbacks for the error page itself are ignored.
        		mHasCanceled = true;
        		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        		mWebView.loadData(ErrorMessages.getErrorPage(mParent, 
        				ReaderPreferences.getNightMode().equals("true") ? ErrorMessages.ERROR_WEBPAGE_NOT_FOUND_NIGHT : ErrorMessages.ERROR_WEBPAGE_NOT_FOUND), 
        				"text/html; charset=UTF-8", null);
        		mWebView.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
        		hideLogionLoadingHintView();
        	}
        	else
        	{
        		stopTimeoutTimer();
        		startTimeoutTimer();
        	}
        }
	};

    
	WebViewClient mWebViewClient = new WebViewClient() 
	{
		@Override
		public void onLoadResource(WebView view, String url) 
		{
			// The first valid resource counts as progress: it stops the watchdog and ends the pull
			// refresh. A timeout therefore fires only if nothing loads within 45 s.
			if (!mHasCanceled && StringUtils.isValidUrl(url))
        	{
				pullRefreshFinish(true);
				hideLogionLoadingHintView();
				stopTimeoutTimer();
        	}
		}

		@Override 
		public void onPageFinished(WebView view, String url) 
		{
			if (!mHasCanceled)
			{
				pullRefreshFinish(true);
				if (mParent != null)
				{
					String updateCount = null;
					if (mWebView != null)
					{
						updateCount = mWebView.getmUpdateCount();
					}
					
					// Passes the web view's update count to the parent's badge, or null if the web
					// view is already gone.
					mParent.setBadgeText(updateCount);
				}
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
		}
		
		@Override
		public void onPageStarted(WebView view,String url, Bitmap favicon)
		{
			// Re-arms after redirects or new navigations while a load is active. If the timer is
			// still running it stays armed and this does nothing.
			if (!mHasCanceled)
			{
				startTimeoutTimer();
			}
		}
 
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
		{
			pullRefreshFinish(false);
			// Marked cancelled before the error page loads, so its page callbacks do not act as a
			// successful load. The next onResume retries mUrl.
			mHasCanceled = true;
			String errorPage = ReaderPreferences.getNightMode().equals("true") ? "error_night.html" : "error.html";
			
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(),
					ErrorMessages.getErrorPage(mParent,errorPage)
					, "text/html", "utf-8",null);
			view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) 
		{
			pullRefreshFinish(false);
			// The request is cancelled rather than allowed to proceed, and the same error page as
			// onReceivedError is shown.
			handler.cancel();
			mHasCanceled = true;
			String errorPage = ReaderPreferences.getNightMode().equals("true") ? "error_night.html" : "error.html";
			
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(),
					ErrorMessages.getErrorPage(mParent,errorPage)
					, "text/html", "utf-8",null);
			view.setBackgroundColor(mParent.getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			boolean result = true;
			// Matches URLs that start with "sms:". For example "sms:12345" becomes "smsto:12345"
			// and opens the system messaging app.
			if (url.startsWith("sms:")) {
				Uri smsToUri = Uri.parse("smsto:".concat(url.substring(url
						.indexOf("sms:") + 4)));
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			} else {
				// Returns true so WebView does not navigate by itself. Every other link goes
				// through loadUrl and gets the watchdog and flag reset. A missing messaging app is
				// ignored.
				loadUrl(url, false);
			}
			return result;
		}
	};
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	boolean result = true;
    	switch(event.getKeyCode())
    	{
    		case KeyEvent.KEYCODE_MENU:
				// A menu key press attaches the freshly built panel to the window and consumes the
				// event. Only the key release reaches the normal dispatch.
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					setCenterMenuPanel();
					if (mCenterMenuPanel.getParent() == null) {
						windowManager.addView(mCenterMenuPanel, layoutParams);
					}
				}
				else
				{
					result = super.dispatchKeyEvent(event);
				}
				break;
    		default:
    			result =  super.dispatchKeyEvent(event);
    			break;
    	}
		
    	return result;
    }
    
    /**
     * Must be the last call on this page: mWebView is null afterwards and the receiver is gone.
     */
    public void onDestroy()
    {
    	mParent.unregisterReceiver(mBroadcastReceiver);
    	stopTimeoutTimer();
    	if (mCenterMenuPanel != null && mCenterMenuPanel.getParent() != null) {
    		windowManager.removeView(mCenterMenuPanel);
    	}
    	JSWebView.clearHTTPCache();
    	mWebView.clearCookies(mParent);
		mWebView.destroy();
		mWebView = null;
		
		mLogionLoadingHintView = null;
		
		mProgressBar.onDestory();
    }
	
	public void onPause() {}
	
	public void onResume() {
		// A pending refresh takes priority and clears the cache. Otherwise the page reloads
		// without clearing only when the last load failed, timed out or never ran.
		if (mNeedRefresh)
		{
			loadUrl(mUrl, true);
		}
		else if (mHasCanceled)
		{
			// 加载报刊首页
			loadUrl(mUrl, false);
		}
	}

	public void pullRefreshFinish(boolean success) {
		// Guarded because error callbacks can arrive before the pull layout exists.
		if(null!=mPullRefreshView){
			mPullRefreshView.finishLoading(success);
		}
	}

	@Override
	public void pullRefreshStart() {
		refresh();
	}
}
