/*
 * Activity that loads the URL from its "URL" extra in a plain JavaScript-enabled WebView under a
 * title bar with a back button. It uses the same loading hint, progress bar, 45-second watchdog
 * and local error pages as the newsstand page, but has no pull-to-refresh or broadcasts.
 * mHasCanceled starts true and onResume loads mUrl whenever it is true, which is how the first
 * load happens. Errors and timeouts set it back to true, so returning to the activity retries. The
 * back button and the back key both finish with result code CMCC_TAB_RESULT_CODE_BACK.
 */
package com.obletec.bplusc.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.solritra.client.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("deprecation")
public class RawWebPage extends CMActivity 
{
	/**
	 * Returned to the caller whenever the user leaves by the title-bar back button or the back
	 * key.
	 */
	public static final int CMCC_TAB_RESULT_CODE_BACK = 10;

	// Layout Members
	private FrameLayout mPageContentLayout;
    private Button mBackImageView;
    private TextView mTitleTextView;
    private ProgressBarImplBlock mProgressBar;
    private LogionLoadingHintView mLogionLoadingHintView;
	
	// Timer
	private final int TIME_OUT_DELAY = 45 * 1000;
	private Timer mTimer;
	private TimeoutTask mTimeoutTask;
	
    // Private members
	private String mUrl;
	private String mTitleText;
	/**
	 * Set on back-key down and checked on key up, so only a back press that starts in this
	 * activity closes it.
	 */
	private boolean mIsKeyDown = false;
	
	// public member
	WebView mWebView;
	/**
	 * True until the first load and again after an error, SSL error or timeout. onResume reloads
	 * while it is set.
	 */
	boolean mHasCanceled = true;

	private void initData()
	{
		Intent intent = getIntent();
        // A missing or empty extra finishes the activity. initView still runs afterwards, but a
        // finished activity goes to onDestroy without reaching onResume, so nothing is loaded.
        if (intent.getStringExtra("URL") != null && intent.getStringExtra("URL").length() > 0)
        {
            mUrl = intent.getStringExtra("URL");
        }
        else
        {
        	finish();
        }
        
        // The title always comes from the string resource, whatever URL is shown.
        mTitleText = getResources().getString(R.string.cmcc_login_title);
	}
	
	private void initView()
	{
    	findViewById(R.id.secondary_title_bookshelf_button).setVisibility(View.INVISIBLE);
    	mTitleTextView = (TextView) findViewById(R.id.secondary_title_text);
    	mTitleTextView.setText(mTitleText);
    	mBackImageView = (Button) findViewById(R.id.secondary_title_back_button);
    	mPageContentLayout = (FrameLayout) findViewById(R.id.simple_page_content_frameLayout);
		mWebView = new WebView(this);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); 
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mWebView.setWebViewClient(mWebViewClient);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(true);
        
        // The timeout handler switches this style to outside-overlay when it replaces the page
        // with the error page.
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
		FrameLayout contentLayout = new FrameLayout(this);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBarImplBlock(this, mWebView);
		contentLayout.addView(mWebView);
		contentLayout.addView(mProgressBar.getProgressBar());
		mPageContentLayout.addView(contentLayout);
		// Added after the web content, so the hint sits on top until the first resource or page
		// finish removes it.
		showLogionLoadingHintView();
		
		mBackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				setResult(CMCC_TAB_RESULT_CODE_BACK);
				finish();
			}
		});
	}
	
	final void loadUrl(String url, boolean isClearCache)
	{
		// Guarded because onDestroy nulls mWebView. Only the HTTP cache is cleared here, never
		// cookies or session storage.
		if (mWebView != null)
		{
			startTimeoutTimer();
			mHasCanceled = false;
			mUrl = url;
			if (isClearCache)
			{
				mWebView.clearCache(true);
			}
			mWebView.loadUrl(url);
		}
	}
    
    final void hideLogionLoadingHintView()
    {
    	if (mLogionLoadingHintView != null)
    	{
    		mLogionLoadingHintView.stopHint();
    		mPageContentLayout.removeView(mLogionLoadingHintView);
    		// Nulled so that the next show inflates a new hint.
    		mLogionLoadingHintView = null;
    	}
    }

    private void showLogionLoadingHintView()
    {
        if (mLogionLoadingHintView == null)
        {
        	mLogionLoadingHintView = (LogionLoadingHintView)LayoutInflater.from(RawWebPage.this).inflate(R.layout.logion_loading_data_hint, null);
        }
        
        // A second addView of an attached hint throws. The exception is ignored, so only one copy
        // is ever shown.
        try 
        {
        	mPageContentLayout.addView(mLogionLoadingHintView);
		}
        catch (Exception e)
		{
		}
    }
    
	/**
	 * One-shot and a no-op while already armed, so the 45 s deadline runs from the first arming
	 * after the last stop.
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
			// A cancelled Timer cannot be reused, so the field is nulled and the next start builds
			// a new one.
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	private class TimeoutTask extends TimerTask 
	{

        @Override
        public void run() {
        	// Runs on the Timer thread and only posts message 0 to the handler. hasMessages keeps
        	// at most one pending message.
        	if (!mTimeoutHandler.hasMessages(0))
        	{
        		mTimeoutHandler.sendMessage(android.os.Message
        				.obtain(mTimeoutHandler , 0));
        	}
        }
	}
	
	Handler mTimeoutHandler = new Handler()
	{
        @Override
        public void handleMessage(Message msg) 
        {
        	// An active load with a working network is aborted and replaced by the not-found page.
        	// Otherwise the watchdog waits another 45 s.
        	if (!mHasCanceled && NetworkMonitor.isNetworkConnected())
        	{
        		stopTimeoutTimer();
        		mWebView.stopLoading();
        		mHasCanceled = true;
        		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        		mWebView.loadData(ErrorMessages.getErrorPage(RawWebPage.this, 
        				ReaderPreferences.getNightMode().equals("true") ? ErrorMessages.ERROR_WEBPAGE_NOT_FOUND_NIGHT : ErrorMessages.ERROR_WEBPAGE_NOT_FOUND), 
        				"text/html; charset=UTF-8", null);
        		mWebView.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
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
			// Any valid resource counts as progress, so the hint goes away and the watchdog stops.
			if (!mHasCanceled && StringUtils.isValidUrl(url))
        	{
				hideLogionLoadingHintView();
				stopTimeoutTimer();
        	}
		}

		@Override 
		public void onPageFinished(WebView view, String url) 
		{
			if (!mHasCanceled)
			{
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
		}
		
		@Override
		public void onPageStarted(WebView view,String url, Bitmap favicon)
		{
			if (!mHasCanceled)
			{
				startTimeoutTimer();
			}
		}
 
		@Override
		public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) 
		{			
			// Flagged before the error page loads so its callbacks are ignored and onResume
			// retries mUrl.
			mHasCanceled = true;
			String errorPage = ReaderPreferences.getNightMode().equals("true") ? "error_night.html" : "error.html";
			
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(),
					ErrorMessages.getErrorPage(RawWebPage.this,errorPage)
					, "text/html", "utf-8",null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) 
		{			
			// The SSL request is refused, never continued, and the generic error page is shown.
			handler.cancel();
			mHasCanceled = true;
			String errorPage = ReaderPreferences.getNightMode().equals("true") ? "error_night.html" : "error.html";
			
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(),
					ErrorMessages.getErrorPage(RawWebPage.this,errorPage)
					, "text/html", "utf-8",null);
			view.setBackgroundColor(getResources().getColor(R.color.background_color_oct));
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			boolean result = true;
			// Every link is reloaded through loadUrl so it gets the watchdog. Returning true stops
			// WebView from navigating on its own.
			loadUrl(url, false);
			return result;
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, which is why it runs ahead of the layout setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.common_simple_page_layout);
        
        initData();
        initView();
    }
    
    @Override
    protected void onDestroy() 
    {
    	super.onDestroy();
    	stopTimeoutTimer();
    	JSWebView.clearHTTPCache();
		// Detached from its parent before destroy so the layout no longer holds the destroyed
		// view.
		if (mWebView.getParent() != null)
		{
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
		}
		mWebView.destroy();
		mWebView = null;
		
		mLogionLoadingHintView = null;
		
		mProgressBar.onDestory();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		switch(keyCode)
		{
			// The menu key is consumed and does nothing on this page.
			case KeyEvent.KEYCODE_MENU:
				break;
			case KeyEvent.KEYCODE_BACK:
				mIsKeyDown = true;
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		boolean result = true;
		switch(event.getKeyCode())
		{
			case KeyEvent.KEYCODE_BACK:
		    	// Finishes only if the back press began here. A stray key-up, such as one left
		    	// over from the previous screen, is consumed without closing.
		    	if(mIsKeyDown)
		    	{
		    		mIsKeyDown = false;
		    		setResult(CMCC_TAB_RESULT_CODE_BACK);
		    		finish();
		    	}
				break;
			default:
				result = super.onKeyUp(keyCode, event);
				break;
		}
		
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// The first load happens here, since initView never calls loadUrl. Later resumes reload
		// only after a failure or timeout.
		if (mHasCanceled)
		{
			// 加载首页
			loadUrl(mUrl, false);
		}
	}
}
