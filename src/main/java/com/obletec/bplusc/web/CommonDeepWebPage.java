/*
 * Shows one web page whose URL comes from the launching intent, inside a pull-to-refresh layout
 * with a progress bar and a loading hint overlay. Every navigation goes through loadUrl, which
 * clears mHasCanceled and arms a 45-second timer. The WebViewClient stops that timer on the first
 * finished page or valid loaded resource, and swaps in a local error page on SSL or load errors.
 * If the timer fires first, its handler stops loading and replays the error path. onCreate only
 * builds the views and registers a receiver for refresh broadcasts, so the first load happens in
 * onResume, because mHasCanceled starts true.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.PaperUtils;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.view.PopupMenuLayout;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.solritra.client.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonDeepWebPage extends CMActivity implements PullRefreshListener
{
	/**
	 * Milliseconds a load may run before the timeout handler treats it as failed.
	 */
	private final int TIME_OUT_DELAY = 45000;
	JSWebView mWebView;
	private FrameLayout mPageContentLayout;
	private Button mBackImageView;
	private Button mWriteCommentView;
	private ProgressBarImplBlock mProgressBar;
	private PullRefreshLayout mPullRefreshView;
	private LogionLoadingHintView mLogionLoadingHintView;
	TextView mTitleTextView;
	
	private ToolbarMenuConfig mCenterMenuItem;
    private WindowManager.LayoutParams lp;
    private WindowManager wm;
    PopupMenuLayout mCenterMenuPanel;
	
	/**
	 * The timer is non-null only while a timeout is armed; startTimeoutTimer and stopTimeoutTimer
	 * guard it under the activity's monitor, because the timer thread reaches it too.
	 */
	private Timer mTimer;
	private TimeoutTask mTimeoutTask;
	
	private boolean mIsKeyDown = false;
	/**
	 * True when no load is in flight: initially, and after an error or timeout. While true, the
	 * success callbacks do nothing, and onResume reloads the page.
	 */
	boolean mHasCanceled = true;
	String mUrl;
	boolean mNeedRefresh = false;  //是否进入后回收到刷新广播
	String mTitleText;
	boolean mHasEverSucceeded = false; //判断baseurl加载是否成功 用于判断back事件是否生效
	JSONObject mRecommendInf;
	boolean mIsFromNotice = false;
	boolean mIsHaveWriteComment = false;
	/**
	 * Passed to LoginManager.requireLogin by the write-comment button. It copies the bid, cid and
	 * rtid parameters of the current page onto the fixed comment-form URL and loads it directly in
	 * the web view, so the timer is not armed for it.
	 */
	LoginCallback2 mWriteCommentAgant = new LoginCallback2()
	{
		@Override
		public void execute()
		{
			String bid=PaperUtils.getParamValue(mUrl, "bid=");
			String cid=PaperUtils.getParamValue(mUrl, "cid=");
			String rtid=PaperUtils.getParamValue(mUrl, "rtid=");
			String writeCommentUrl="http://wap.newsreader.example/bbc/p/p2_pl.jsp?vt=3";
			writeCommentUrl=PaperUtils.appendParam(writeCommentUrl,bid);
			writeCommentUrl=PaperUtils.appendParam(writeCommentUrl,cid);
			writeCommentUrl=PaperUtils.appendParam(writeCommentUrl,rtid);
			mWebView.loadUrl(writeCommentUrl);
		}
	};
	
	WebViewClient mWebViewClient = new WebViewClient()
	{
		@Override
		public void onPageStarted(WebView webview, String url, Bitmap favicon)
		{
			// Non-http URLs leave mUrl unchanged, so later refreshes and title parsing keep using
			// the last real page.
			if(null != url && url.contains("http")) {
				mUrl = url;
			}
			mTitleText = JSWebView.getTitleInUrl(mUrl);
			if(mTitleText != null && !mTitleText.equals(""))
			{
				mTitleTextView.setText(mTitleText);
			}
			// This re-arms the timer for pages the web view starts itself, such as redirects, but
			// only while a load started by loadUrl is still live.
			if(!mHasCanceled)
				startTimeoutTimer();
		}
		
		@Override
		public void onPageFinished(WebView view, String url)
		{
			if(!mHasCanceled)
			{
				mHasEverSucceeded = true;
				pullRefreshFinish(true);
				if(mTitleText == null || mTitleText.equals(""))
					mTitleTextView.setText(view.getTitle());
				hideLogionLoadingHintView();
				stopTimeoutTimer();
			}
			// The click report for a notice is sent once, after the first finished page; clearing
			// both fields keeps later pages from sending it again.
			if(mIsFromNotice){
				try {
					sendRecommendMsgRequest();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mIsFromNotice = false;
				mRecommendInf = null;
			}
			// The write-comment button is shown only while the finished page is a comment list.
			mIsHaveWriteComment = (url.contains("p2_pllist.jsp"))?true:false;
			setWriteCommentVisible();
		}
		
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
		    //调起短信页面
			if(url.startsWith("sms:")){
				Uri smsToUri = Uri.parse("smsto:" + url.substring(url.indexOf("sms:") + 4));
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
				}
			} else if(!url.contains("tel:")){
				loadUrl(url, false);
			}
        	return true;
        }
		
		@Override
		public void onLoadResource(WebView view, String url)
		{
			if(!mHasCanceled)
			{
				// Any valid resource URL counts as success, so the hint and the timer are cleared
				// before the whole page finishes.
				if(StringUtils.isValidUrl(url))
				{
					mHasEverSucceeded = true;
					pullRefreshFinish(true);
					if(mTitleText == null || mTitleText.equals(""))
						mTitleTextView.setText(view.getTitle());
					hideLogionLoadingHintView();
					stopTimeoutTimer();
				}	
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
		{
			// The SSL load is refused instead of proceeded. mHasCanceled is set before the error
			// page loads, so that page's own callbacks skip the success and timer handling.
			handler.cancel();
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(),ErrorMessages.getErrorPage(CommonDeepWebPage.this, ErrorMessages.getErrorCode()),"text/html", "utf-8", null);
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			mHasCanceled = true;
			mHasEverSucceeded = false;
			pullRefreshFinish(false);
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(),ErrorMessages.getErrorPage(CommonDeepWebPage.this, ErrorMessages.getErrorCode()),"text/html", "utf-8", null);
			hideLogionLoadingHintView();
			stopTimeoutTimer();
		}
	};
	
	/**
	 * Created while the activity is constructed, so the handler is bound to the main thread's
	 * looper. That lets the timer thread hand the timeout over to UI code.
	 */
	Handler mTimeoutHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(mWebView != null)
			{
				mWebView.stopLoading();
				if(mWebViewClient != null)
				{
					// Reuses the client's error path, which shows the error page, ends the
					// pull-refresh and marks the load canceled.
					mWebViewClient.onReceivedError(mWebView, 0, null, null);
				} 
			}
			hideLogionLoadingHintView();
		}
	};
	
	private static class TimeoutTask extends TimerTask
	{
		private final CommonDeepWebPage page;
		TimeoutTask(CommonDeepWebPage activity)
		{
			page = activity;
		}

		@Override
		public void run()
		{
			page.mTimeoutHandler.sendEmptyMessage(0);
			// The task disarms the timer only if it is still the current task, so a newer timer
			// armed after this one is not cancelled.
			synchronized(page)
			{
				if(page.mTimeoutTask == this)
					page.stopTimeoutTimer();
			}
		}
	}

	final synchronized void startTimeoutTimer()
	{
		// If a timer is already armed, the call does nothing, so the original 45-second deadline
		// is kept rather than extended.
		if(mTimer == null)
		{
			mTimer = new Timer(); 
			mTimeoutTask = new TimeoutTask(this);
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}
	
	final synchronized void stopTimeoutTimer()
	{
		if(mTimer != null){
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			//登录之后刷新网页,如果是登录之后的回调改变session则不再刷新,只有在session失效后才刷新
			if("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action))
			{
				if(mWebView.mLoginB){
					mWebView.mLoginB=false;
					return;
				}
				if(mWebView.sessionOut){
					mNeedRefresh = true;
					mWebView.sessionOut = false;
					String tempUrl = mWebView.getSuccessUrl();
					if(tempUrl != null && !tempUrl.equalsIgnoreCase("")){
						loadUrl(mWebView.getSuccessUrl(), true);
					}
				}else{
					mNeedRefresh = true;
				}
			}else if("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client".equals(action)){
				refresh();
			}
		}
    };

	private void getIntentData()
	{
		Intent intent = getIntent();
		// A missing or empty URL closes the activity. finish() only schedules the close, so the
		// return keeps the notice fields unset.
		if(intent.getStringExtra("URL")!= null && intent.getStringExtra("URL").length()>0)
			mUrl = intent.getStringExtra("URL");
		else
		{
			finish();
			return;
		}
		mIsHaveWriteComment = (mUrl.contains("p2_pllist.jsp"))?true:false;
		mIsFromNotice = intent.getBooleanExtra("isFromNotice", false);
		if(mIsFromNotice){
			try {
				// The notice payload is parsed up front and kept until onPageFinished sends the
				// click report.
				mRecommendInf = new JSONObject(intent.getStringExtra("msgList"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	final void hideLogionLoadingHintView()
	{
		if(mLogionLoadingHintView != null)
		{
			mLogionLoadingHintView.stopHint();
			mPageContentLayout.removeView(mLogionLoadingHintView);
		}
	}
	
	private void initData()
	{
		getIntentData();
		// Both actions share one receiver, which onDestroy unregisters.
		IntentFilter intentFilter = new IntentFilter("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
		intentFilter.addAction("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
		registerReceiver(mBroadcastReceiver, intentFilter);
	}
	
	private void initView()
	{
		mTitleTextView = (TextView) findViewById(R.id.secondary_title_text);
		mBackImageView = (Button) findViewById(R.id.secondary_title_back_button);
		mWriteCommentView = (Button)findViewById(R.id.write_comment);
		setWriteCommentVisible();
		mPageContentLayout = (FrameLayout)findViewById(R.id.simple_page_content_frameLayout);
		// The web view's own refresh requests go through refresh, which clears the cache.
		mWebView = new JSWebView(this)
		{
			@Override
			protected void refreshView()
			{
				refresh();
			}
		};
		mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mWebView.setWebViewClient(mWebViewClient);
		FrameLayout subFramelayout = new FrameLayout(this);
		subFramelayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBarImplBlock(this, mWebView);
		subFramelayout.addView(mWebView);
		subFramelayout.addView(mProgressBar.getProgressBar());
		mPullRefreshView = new PullRefreshLayout(this, subFramelayout, mWebView, this);
		mLogionLoadingHintView = (LogionLoadingHintView)LayoutInflater.from(this).inflate(R.layout.logion_loading_data_hint, null);
		mPageContentLayout.addView(mPullRefreshView);
		mPageContentLayout.addView(mLogionLoadingHintView);
		mBackImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The title-bar back button, like the hardware back key, asks the page's script to
				// navigate back instead of calling the web view's history.
				String str = mWebView.getJavaScript("c2b_pressGoBack.js");
				mWebView.loadUrl("javascript:"+str);
			}
		});
		mWriteCommentView.setOnClickListener(new View.OnClickListener()
		{				
			@Override
			public void onClick(View v)
			{
				LoginManager.requireLogin(CommonDeepWebPage.this, mWriteCommentAgant);
			}
		});
	}

	final void loadUrl(String url, boolean clearCache) {
		if(mWebView != null)
		{
			// The timer is armed before mHasCanceled is cleared, and the onPageStarted callback of
			// this load can arm it again. A timer that is already running keeps its deadline.
			startTimeoutTimer();
			mHasCanceled = false;
			mNeedRefresh = false;
			mUrl = url;
			
			if(clearCache)
			{
				// The script must run against the page that is still loaded, before the cache and
				// cookies are wiped and the new URL replaces it.
				mWebView.loadUrl("javascript:clearSessionStorage()");
				mWebView.clearCache(true);
				mWebView.clearCookies(this);
			}
			mWebView.loadUrl(url);
		}
	}

	final void refresh()
	{
	    loadUrl(mUrl, true);
	}
	
	final void sendRecommendMsgRequest() throws JSONException{
		RecommendMsgClickPresenter recommendMsgClickPresenter = new RecommendMsgClickPresenter(
				MnPaperReader.getInstance(), null);
		JSONObject obj = this.mRecommendInf;

		// recommendMsgId, recommendType and contentType are required and throw JSONException if
		// absent. The other keys use optString, which yields an empty string when a key is
		// missing.
		if (null != obj) {
			String recommendMsgId = obj
					.getString("recommendMsgId");
			String recommendType = obj.getString("recommendType");
			String contentType = obj.getString("contentType");
			String contentId = obj.optString("contentId");
			String recommendMsgPriority = obj
					.optString("recommendMsgPriority");
			String terminalNodeId = obj
					.optString("recommendTerminalNodeId");
			String uesUrl = obj.optString("uesurl");

			Bundle bundle = new Bundle();

			bundle.putString("recommendMsgId", recommendMsgId);
			bundle.putString("recommendType", recommendType);
			bundle.putString("contentType", contentType);
			if (null != contentId) {
				bundle.putString("contentId", contentId);
			}
			if (null != recommendMsgPriority) {
				bundle.putString("recommendMsgPriority",
						recommendMsgPriority);
			}

			if (null != terminalNodeId) {
				bundle.putString("terminalNodeId",
						terminalNodeId);
			}
			if (null != uesUrl) {
				bundle.putString("uesUrl", uesUrl);
			}

			recommendMsgClickPresenter.sendRequestWithBundle(bundle);
		}
	}
	
	protected View.OnClickListener mPopupMenuClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The tag must be a numeric string; tag 0 is the refresh item and other tags are
            // ignored.
            int tag = Integer.parseInt(v.getTag().toString());
            switch (tag)
            {
                case 0:
                    mCenterMenuPanel.dismiss();
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };
    
    private void setCenterMenuPanel()
    {
        // The panel is rebuilt on every menu press, and any attached instance is detached first so
        // no window is left behind.
        if (mCenterMenuPanel != null)
        {
            if (mCenterMenuPanel.getParent() != null)
                wm.removeView(mCenterMenuPanel);
            mCenterMenuPanel = null;
        }

        if (mCenterMenuPanel == null)
        {
            // init data 
            mCenterMenuItem = new ToolbarMenuConfig();
            mCenterMenuItem.selectMenu(77);
            
            Integer[] drawableids = mCenterMenuItem.getIconIds();
            Integer[] titleids = mCenterMenuItem.getTitleIds();
            Integer[] itemNames = mCenterMenuItem.getMenuTypes();

            // init components
            mCenterMenuPanel = new PopupMenuLayout(this, drawableids, titleids, itemNames);
            mCenterMenuPanel.setVisibility(View.VISIBLE);
            wm = this.getWindowManager();
            mCenterMenuPanel.setWindowManager(wm);

            int width = PopupMenuLayout.getScreenSize(this);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A panel window as wide as getScreenSize reports, sized to its content and anchored
            // bottom-centre over the activity.
            lp = new WindowManager.LayoutParams(width, height, 0, 0,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM|WindowManager.LayoutParams.FLAG_DITHER,
                    PixelFormat.TRANSPARENT);
            lp.gravity = Gravity.BOTTOM|Gravity.CENTER;
            mCenterMenuPanel.setItemClickListener(mPopupMenuClickListener);
        }
    }
	
	final void setWriteCommentVisible()
	{
		if(mIsHaveWriteComment)
			mWriteCommentView.setVisibility(View.VISIBLE);
		else
			mWriteCommentView.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
    {
	    boolean isProcess = false;
	    if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            setCenterMenuPanel();
            // A freshly built panel has no parent, so this adds it on each menu-key press.
            if (mCenterMenuPanel.getParent() == null)
            {
                wm.addView(mCenterMenuPanel, lp);
            }
            isProcess = true;
        }
	    else
	    {
	        // Other keys take the normal path, which reaches onKeyDown and onKeyUp below.
	        isProcess = super.dispatchKeyEvent(event);
	    }
	    
        return isProcess;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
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
		unregisterReceiver(mBroadcastReceiver);
		stopTimeoutTimer();
		// The panel is a separate window, so it is removed explicitly.
		if(mCenterMenuPanel != null && mCenterMenuPanel.getParent() != null)
		{
			wm.removeView(mCenterMenuPanel);
		}
		JSWebView.clearHTTPCache();
		mWebView.clearCookies(this);
		mWebView.destroy();
		mWebView = null;
		mProgressBar.onDestory();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = true;
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back is only recorded here; the action happens on key-up.
				mIsKeyDown = true;
				break;
			default:
				b = super.onKeyDown(keyCode, event);
				break;
		}
		return b;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean b = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			// Back is handled only when its key-down also reached this activity, so a press that
			// began elsewhere does nothing.
			if(mIsKeyDown)
			{
				mIsKeyDown = false;
				if(!NetworkMonitor.isNetworkConnected())
				   {
					    this.finish();
					    return true;
				   }
				// If no page ever loaded, there is nothing for the back script to act on, so the
				// activity closes instead.
				if(!mHasEverSucceeded){this.finish(); return true;}
				String str = mWebView.getJavaScript("c2b_pressGoBack.js");
				mWebView.loadUrl("javascript:"+str);
			}
		}
		else
		{
			b = super.onKeyUp(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}
	

    @Override
	protected void onResume() {
		super.onResume();
		// A pending refresh broadcast forces a cache-clearing reload. Otherwise a page with no
		// live load is simply reloaded. This branch is also what starts the very first load after
		// onCreate.
		if(mNeedRefresh){
			loadUrl(mUrl, true);
		} else if(mHasCanceled) {
			loadUrl(mUrl, false);
		}
	}

	@Override
	public void pullRefreshStart() {
		refresh();
	}

	/**
	 * Also called from the web view callbacks, so it does nothing until initView has built the
	 * pull-refresh layout.
	 */
	public void pullRefreshFinish(boolean success) {
		if(mPullRefreshView != null)
		{
			this.mPullRefreshView.finishLoading(success);
		}
	}
	
}
