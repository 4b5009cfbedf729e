/*
 * Shows a web page in a JSWebView under a navigation bar, with a progress bar laid over the page.
 * The URL either comes straight from the starting intent or is fetched by one of three presenters
 * whose replies arrive in mHandler, which parses them and calls initView. A one-shot
 * java.util.Timer limits each page load to 45 seconds; when it fires, TimeoutTask posts to
 * mTimeoutHandler, which stops loading and shows a local error page. The static mSelf keeps one
 * live instance: a newly created one finishes the older one. Releasing the back key finishes the
 * screen, and may first reopen the share screen and notify the screen that started it.
 */
package com.obletec.bplusc.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.layout.ErrorDialogHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.login.LoginCallback;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.BindWeiboPresenter;
import com.obletec.bplusc.presenter.LinkPresenter;
import com.obletec.bplusc.presenter.PersonalLinkListPresenter;
import com.obletec.bplusc.presenter.UserInfoPresenter;
import com.obletec.bplusc.presenter.model.LinkInfo;
import com.obletec.bplusc.presenter.model.PaymentInfo;
import com.obletec.bplusc.presenter.model.PersonalLinkItem;
import com.obletec.bplusc.presenter.parser.ResponseData;
import com.obletec.bplusc.presenter.parser.LinkParser;
import com.obletec.bplusc.presenter.parser.PaymentParser;
import com.obletec.bplusc.presenter.parser.PersonalLinkParser;
import com.obletec.bplusc.reader.RecommendBook;
import com.obletec.bplusc.reader.ui.CommentIssue;
import com.obletec.bplusc.reader.ui.ShareWeiboActivity;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.Cancelable;
import com.obletec.bplusc.view.DialogManager;
import com.obletec.bplusc.web.controls.ProgressBarImplBlock;
import com.obletec.bplusc.web.controls.WebViewBarImplBlock;
import com.solritra.client.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class BSView  extends CMActivity{
	/**
	 * Timeout in milliseconds (45 000 ms = 45 s), counted from the moment startTimeoutTimer
	 * schedules TimeoutTask.
	 */
	private final int TIME_OUT_DELAY = 45000;
	private BSView.TimeoutTask mTimeoutTask;
	/**
	 * Null means no timeout is pending; startTimeoutTimer and stopTimeoutTimer use this so that at
	 * most one task is scheduled at a time.
	 */
	private Timer mTimer;
	private String mBlockId;
	private int mLinkType;
	//是否是以微博分享方式加载页面
	//获得绑定微博列表类型
	private String mWeiboList = "2";
	//是否是以个人中心方式加载页面
	//获得进行的类型
	private String mPersonalLinkType;
	//如果是以个人中心方式加载页面，用于匹配链接的描述
	private String mPersonalLinkDes;
	//获得个人中心的路径信息
	ArrayList mPersonalLink;
	private String mPageId = "-99";
	private String mReturnBackActivity;
	private int offset = 0;
	/**
	 * 1 once onCreate has passed the network check and built the layout, 0 after onDestroy; read
	 * through status().
	 */
	private int status =0;
	private DialogManager mProgressDialog;
	private ProgressBarImplBlock mProgressBar;
	private WebViewBarImplBlock mWebViewBar;
	private LinearLayout mPageContentLayout;
	private String mContent;
	private String mContentID;
	
	private String mBookName;
	/**
	 * Set when the user cancels the progress dialog so that mHandler ignores replies that arrive
	 * later; sendRequest clears it.
	 */
	boolean mIsCancel = false;
	private boolean mIsKeyDown = false;//判断用户是否按过返回键，方便finish时候判断是直接跳转还是要到其他Activity
	/**
	 * Latest created instance; onCreate replaces it and onDestroy clears it only if it still
	 * points to the destroyed activity.
	 */
	private static BSView mSelf = null;
	
	public static final String SHARE_SHUOKE = "1";
	public static final String SHARE_SINA = "2";
	public static final String SHARE_TENCENT = "3";
	public static final String SHARE_KAIXIN = "4";
	public static final String SHARE_RENREN = "5";
	public static final int RESULT_CANCEL = 1;
	public static final int RESULT_OK = 2;
	public static final int RESULT_ERROR = 3;
	/**
	 * When true, onCreate loads the LOADING_URL_TAG extra directly and sends no request.
	 */
	private boolean mDirectLoading = false;
	/**
	 * -1 when the page is not a payment link; any other value makes the screen report RESULT_OK or
	 * RESULT_ERROR to its caller.
	 */
	int mPaymentLinkType;
	ErrorDialogHelper mErrorDialog;
	private int mStyle;
	private String mChapterID;
	private String mCatalogID;
	private String mChannel;
	private String mClassName;
	public static final String FROM_COMMENT_TAG = "FROM_COMMENT_TAG";  
	public static final String FROM_SHARE_TAG = "FROM_SHARE_TAG";  
	public static final String FROM_RECOMMEND_TAG = "FROM_RECOMMEND_TAG";  
	public static final String BIND_FROM_TAG = "BIND_FROM_TAG";  

	public BSView()
	{
	}
	
	/**
	 * Returns null before the first onCreate and after the current instance is destroyed, so
	 * callers such as the WebViewClient check for null.
	 */
	public static BSView Instance()
	{
		return mSelf;
	}

	/**
	 * Does nothing if the dialog was never created or is not showing.
	 */
	final void dismissDialog(){
		if(mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Missing string extras become null and missing int extras become -1 (0 for style);
	 * sendRequest relies on these defaults to choose a request.
	 */
	private void getIntentData() {
		Intent lIntent = getIntent();
		mBlockId = lIntent.getStringExtra("blockID");
		mLinkType = lIntent.getIntExtra("LINK_TYPE", -1);
		mWeiboList = lIntent.getStringExtra("WEIBO_LIST_TAG"); 
		mPersonalLinkType = lIntent.getStringExtra("PERSONAL_LINK_TYPE"); 
		mPersonalLinkDes = lIntent.getStringExtra("PERSONAL_LINK_DESCRIPTION"); 
		mReturnBackActivity = lIntent.getStringExtra("CONTINUE_SHARE_TAG"); 
		mContent = lIntent.getStringExtra("CONTENT_TAG"); 
		mContentID = lIntent.getStringExtra("CONTENT_ID_TAG");
		mBookName = lIntent.getStringExtra("BOOKNAME_TAG");
		mPaymentLinkType = lIntent.getIntExtra("PAYMENT_LINK_TYPE", -1);		
		mStyle = lIntent.getIntExtra("style", 0);
		mDirectLoading = lIntent.getBooleanExtra("DIRECT_LOADING_TAG", false);
		mChannel = lIntent.getStringExtra("CHANGE_TITLE");
		mClassName = lIntent.getStringExtra(BIND_FROM_TAG);
	}
	
	private String getKeywordString(String aUrl, String aKeyword) {
		String lKeywordString = "";
		
		int lIndex = -1;
		if(aUrl.indexOf("?") != -1)
		{
			lIndex = aUrl.indexOf("?");
		}
		
		if (aUrl.indexOf(aKeyword, lIndex) != -1) {
			int lStart = aUrl.indexOf(aKeyword, lIndex) + aKeyword.length();
			int lEnd = aUrl.indexOf("&", lStart);
			
			if (lEnd != -1) {
				lKeywordString = aUrl.substring(lStart, lEnd);
			} else {
				lKeywordString = aUrl.substring(lStart, aUrl.length());
			}
		}
		
		return lKeywordString;
	}
	
	/**
	 * Returns the URL of the last item whose type matches mPersonalLinkType, ignoring case, or ""
	 * if none match. When the type is "0", the item's description must also contain
	 * mPersonalLinkDes. mPersonalLink must be non-null before this is called.
	 */
	final String getLoadUrl()
	{
		String lLoadUrl = "";
		for(int i=0; i<mPersonalLink.size(); i++)
		{
			if((((PersonalLinkItem)mPersonalLink.get(i)).getType()).equalsIgnoreCase(mPersonalLinkType))
			{
				if(mPersonalLinkType.equalsIgnoreCase("0")&&(!((PersonalLinkItem)mPersonalLink.get(i)).getDescription().contains(mPersonalLinkDes)))
				{
					continue;
				}
				lLoadUrl = ((PersonalLinkItem)mPersonalLink.get(i)).getUrl();
			}
		}
		return lLoadUrl;
	}
	
	/**
	 * The cancel callback sets mIsCancel before finishing, so a reply still in flight is dropped
	 * by mHandler instead of building a view.
	 */
	private void initDialog() {
		mProgressDialog = new DialogManager(this, false);
		mProgressDialog.reset();
		//设置取消操作的callback
		mProgressDialog.setCancelCallback(new Cancelable(){
			@Override
			public void cancel() {
				mIsCancel = true;
				BSView.this.finish();
			}			
		});
	}
	
	/**
	 * Builds the page: the bar goes on top of mPageContentLayout, and a FrameLayout below it
	 * stacks the progress bar over the web view. The timeout timer starts before the first load.
	 */
	final void initView(String aUrl) {
		JSWebView lWebPage = new JSWebView(BSView.this, true);
        lWebPage.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
        
        // Kept so that mTimeoutHandler and onDestroy can reach the page.
        mWebView = lWebPage;
        
		mWebViewBar = new WebViewBarImplBlock(this, lWebPage, mClassName);
	    mProgressBar = new ProgressBarImplBlock(this, lWebPage);

        FrameLayout lWebPageBoard = new FrameLayout(this);
        lWebPageBoard.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        lWebPageBoard.addView(lWebPage);
        lWebPageBoard.addView(mProgressBar.getProgressBar());
        mPageContentLayout.addView(mWebViewBar.getWebViewBar());    
        mPageContentLayout.addView(lWebPageBoard);       
        
        startTimeoutTimer();
		lWebPage.loadUrl(aUrl);
        lWebPage.setWebViewClient(mWebViewClient);
	}
	
	/**
	 * Only the first applicable source is used: weibo list, then personal link type, then link
	 * type, then payment link type. The chosen presenter replies to mHandler.
	 */
	final void sendRequest() {
		mIsCancel = false;
		mProgressDialog.show();
		Bundle lData = new Bundle();
		if(mWeiboList!=null)//从微博分享绑定处过来
		{
			BindWeiboPresenter request = new BindWeiboPresenter(BSView.this, BSView.this.mHandler);			
			lData.putString("type", mWeiboList);
			request.sendRequestWithBundle(lData);
		}
		else if(mPersonalLinkType!=null)//从个人中心链接进入
		{
			PersonalLinkListPresenter request = new PersonalLinkListPresenter(BSView.this, BSView.this.mHandler);
			request.sendRequestWithBundle(null);
		}
		else if(mLinkType!=-1)//处理其他类型的链接
		{
			LinkPresenter request = new LinkPresenter(BSView.this, BSView.this.mHandler);			
			lData.putInt("type", mLinkType);
			lData.putString("objectId", mBlockId);
			request.sendRequestWithBundle(lData);
		}
		else if(mPaymentLinkType != -1) {
			LinkPresenter request = new LinkPresenter(BSView.this, BSView.this.mHandler);
			lData.putInt("type", mPaymentLinkType);
			// A payment link is requested by type alone, with no object id.
			lData.putString("objectId", null);
			request.sendRequestWithBundle(lData);
		}
		else//无法处理的链接，关闭页面
		{
			// No source was given, so nothing can load; the dialog is closed and the screen
			// finishes.
			dismissDialog();
			BSView.this.finish();
		}
	}
	
	/**
	 * Schedules nothing while a timer is pending, so onPageStarted during redirects does not push
	 * the deadline back.
	 */
	final void startTimeoutTimer() {
		if (null == mTimer) {
			mTimer = new Timer();
			mTimeoutTask = new TimeoutTask(this);
			mTimer.schedule(mTimeoutTask, TIME_OUT_DELAY);
		}
	}
	
	/**
	 * Synchronized because TimeoutTask calls this on the Timer thread while WebView callbacks call
	 * it on the main thread. A cancelled Timer cannot schedule again, so the field is nulled and
	 * startTimeoutTimer creates a new one.
	 */
	final synchronized void stopTimeoutTimer() {
		if (null != mTimer) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
	}
	
	JSWebView mWebView;
	
	WebViewClient mWebViewClient = new WebViewClient(){
		// Every navigation enables the back button and disables forward on the bar. "sms:" URLs
		// open the SMS composer ("sms:123" becomes "smsto:123"); "tel:" URLs and readbook.jsp
		// pages are ignored; everything else loads in this view. The method always returns true,
		// so the WebView never handles a URL on its own.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.info("BSView", "the url loading is -- " + url);
			if(BSView.Instance()!=null&&BSView.Instance().getBar()!=null)
			{
				BSView.Instance().getBar().mBack.setBackgroundResource(R.drawable.browser_button_left_normal);
				BSView.Instance().getBar().mBackable = true;
				BSView.Instance().getBar().mForward.setBackgroundResource(R.drawable.browser_button_right_none);
				BSView.Instance().getBar().mForwardable = false;
			}
			if (url.startsWith("sms:")) {				
				String num = url.substring(url.indexOf("sms:")+4);
				Uri sms_sendto_uri=Uri.parse("smsto:"+num); 
				Intent sms_intent =new Intent(Intent.ACTION_SENDTO,sms_sendto_uri);
				// If no app can send SMS, ActivityNotFoundException is swallowed and the page
				// stays as it is.
				try {
					BSView.this.startActivity(sms_intent);
				} catch (ActivityNotFoundException e) {
				}
			} else if (url.contains("tel:") || url.contains("wml/l/readbook.jsp")) {
            	
            } else { 
				view.loadUrl(url);	            	
            }
            return true;
        }
        
		// Replaces the page with a bundled error page, using the night variant when the night-mode
		// preference is "true". The timeout handler also calls this, with code 0 and null details.
		public void onReceivedError(WebView view, int errorCode, String description,
				String failingUrl) {
			String errorFile = (ReaderPreferences.getNightMode().equals("true") ? "error_night.html" : "error.html");
			view.loadDataWithBaseURL(ErrorMessages.getBaseUrl(), ErrorMessages.getErrorPage(BSView.this, errorFile),
					"text/html", "utf-8", null);
			view.setBackgroundColor(BSView.this.getResources().getColor(R.color.background_color_oct));
			stopTimeoutTimer();
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			// Any valid resource URL counts as progress, so the timeout fires only if nothing at
			// all loads within 45 s.
			if (StringUtils.isValidUrl(url)) {
				stopTimeoutTimer();
			}
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			stopTimeoutTimer();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			startTimeoutTimer();
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling the handler aborts the load for any certificate error.
			handler.cancel();
			stopTimeoutTimer();
		}
	};
	
	/**
	 * Created with the activity on the main thread, so the message from TimeoutTask is handled
	 * there, where the WebView may be used.
	 */
	Handler mTimeoutHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		mWebView.stopLoading();
    		mWebViewClient.onReceivedError(mWebView, 0, null, null);
	    }
	};
	
	public WebViewBarImplBlock getBar(){
		return mWebViewBar;
	}
	
	public String getmWeiboList() {
		return mWeiboList;
	}

	public String getmReturnBackActivity() {
		return mReturnBackActivity;
	}

	public String getmContent() {
		return mContent;
	}

	public String getmContentID() {
		return mContentID;
	}

	public String getmBookName() {
		return mBookName;
	}

	public int getmStyle() {
		return mStyle;
	}
	
	public String getmChannel() {
		return mChannel;
	}
	
	/**
	 * msg.arg1 carries the result code and msg.what the request type (26 bindWeibo, 27 personal
	 * center, 28 getLink: ordinary and payment links).
	 */
	public Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Result codes are compared as text; String.valueOf of an int is never null.
			String arg1 = String.valueOf(msg.arg1);
			if(mIsCancel || arg1==null)
			{
				return;
			}
			// -1 and 7071 go to session error handling unless ErrorDialogHelper.dismissDialogs
			// reports true; the responder then resends or finishes.
			if(arg1.equalsIgnoreCase("-1")||arg1.equalsIgnoreCase("7071"))
			{
				dismissDialog();
				if(!ErrorDialogHelper.dismissDialogs(BSView.this))
				{
					ErrorDialogHelper lhelper = new ErrorDialogHelper(BSView.this);
					lhelper.handleSessionError(arg1,new BSViewErrorDialogUIResponder());
				}
				return;
			}
			// -2 shows its message, if there is one, and always closes the page.
			if(arg1.equals("-2"))
			{
			    dismissDialog();
			    String lErrorToastStr = ErrorMessages.getErrorMessage(arg1);
			    if(lErrorToastStr!=null&&!lErrorToastStr.equals(""))
			    {
			    	Toast.makeText(BSView.this,lErrorToastStr,Toast.LENGTH_SHORT).show();
			    }
			    BSView.this.finish();
			    return;
			}
			switch(msg.what)
			{
			case 26://绑定微博链接
				dismissDialog();
				// "0" means success: the reply is parsed into a LinkInfo and its URL is loaded. A
				// parse exception shows only the generic error toast and leaves the screen open.
				if(arg1.equalsIgnoreCase("0"))
				{
					try{
						ResponseData res = (ResponseData)msg.obj;
						if(res != null)
						{
							LinkInfo lLinkInfo = new LinkParser(res).parse();
							if(lLinkInfo != null)
							{
								String lNewsUrl = lLinkInfo.getUrl();
								initView(lNewsUrl);
							}
						}
					}
					catch(Exception e)
					{
						mErrorDialog = new ErrorDialogHelper(BSView.this);
						mErrorDialog.showErrorToast();
						e.printStackTrace();
					}
				}
				else
				{
					// 2051 has its own string and a long toast; every other failure code uses the
					// shared error-message lookup.
					if(arg1.equalsIgnoreCase("2051")) {												
						Toast.makeText(BSView.this, BSView.this.getString(R.string.server_response_2051), Toast.LENGTH_LONG).show();
						BSView.this.finish();
					} else {
						String lToastStr = ErrorMessages.getErrorMessage(arg1);

						// The toast is skipped when the message is null, blank or the literal
						// "null"; the page closes either way.
						if(lToastStr != null && !"".equals(lToastStr.trim()) && !"null".equalsIgnoreCase(lToastStr)) {
							Toast.makeText(BSView.this, lToastStr, Toast.LENGTH_SHORT).show();
						}
			    		BSView.this.finish();
					}
				}
				break;
			case 27://个人中心链接
				dismissDialog();
				if(arg1.equalsIgnoreCase("0"))
				{
					try{
						ResponseData res = (ResponseData)msg.obj;
						if(res != null)
						{
							PersonalLinkParser lParser = new PersonalLinkParser();
							mPersonalLink = lParser.parse(res);
							if(mPersonalLink != null)
							{
								// getLoadUrl returns "" when no item matches, which shows the
								// URL-failure toast and closes the page.
								String lNewsUrl = getLoadUrl();
								if(!lNewsUrl.equalsIgnoreCase(""))
								{
									initView(lNewsUrl);
								}
								else
								{
									Toast.makeText(BSView.this, getString(R.string.webview_get_url_fail), 1).show();
									BSView.this.finish();
								}
							}
						}
					}
					catch(Exception e)
					{
						mErrorDialog = new ErrorDialogHelper(BSView.this);
						mErrorDialog.showErrorToast();
						e.printStackTrace();
					}
				}
				else
				{
					String lToastStr = ErrorMessages.getErrorMessage(arg1);
					
					if(lToastStr != null && !"".equals(lToastStr.trim()) && !"null".equalsIgnoreCase(lToastStr)) {
						Toast.makeText(BSView.this, lToastStr, Toast.LENGTH_SHORT).show();
					}
		    		BSView.this.finish();
				}
				break;
			case 28://普通链接和支付链接
				dismissDialog();
				// The reply for both ordinary and payment links is parsed by PaymentParser; result
				// codes are set only for payment links.
				if(arg1.equalsIgnoreCase("0"))
				{
					try{
						ResponseData res = (ResponseData)msg.obj;
						if(res != null)
						{
							PaymentParser parser = new PaymentParser(res);
							PaymentInfo lPaymentInfo = parser.parse();
							if(lPaymentInfo != null)
							{
								String lLoadUrl = lPaymentInfo.getUrl();
								if(lLoadUrl != null)
								{
									initView(lLoadUrl);
									// RESULT_OK is set as soon as the URL starts to load, not when
									// the page finishes.
									if(mPaymentLinkType != -1) {
										setResult(RESULT_OK);
									}
								}
								else
								{
									Toast.makeText(BSView.this, getString(R.string.webview_get_url_fail), 1).show();
									if(mPaymentLinkType != -1) {
										setResult(RESULT_ERROR);
									}
									BSView.this.finish();
								}
							}
						}
					}
					catch(Exception e)
					{
						mErrorDialog = new ErrorDialogHelper(BSView.this);
						mErrorDialog.showErrorToast();
						e.printStackTrace();
					}
				}
				else
				{
					String lToastStr = ErrorMessages.getErrorMessage(arg1);
					
					if(lToastStr != null && !"".equals(lToastStr.trim()) && !"null".equalsIgnoreCase(lToastStr)) {
						Toast.makeText(BSView.this, lToastStr, Toast.LENGTH_SHORT).show();
					}
					if(mPaymentLinkType != -1) {
						setResult(RESULT_ERROR);
					}
		    		BSView.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, so it comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		super.onCreate(savedInstanceState);

		// Only one BSView stays alive: an older instance is finished and dropped before this one
		// takes its place.
		if(mSelf!=null && mSelf != this)
		{
			setResult(RESULT_CANCEL);
			mSelf.finish();
			mSelf = null;
		}
		
		mSelf = this;
		
		// Without a network connection the screen returns RESULT_CANCEL and closes before any
		// layout or dialog is built.
		if(!NetworkMonitor.isNetworkConnected())
		{
			setResult(RESULT_CANCEL);
			finish();			
			return;
		}
		
		status = 1;
		initDialog();
		
		mPageContentLayout = new LinearLayout(this);
		mPageContentLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mPageContentLayout.setOrientation(LinearLayout.VERTICAL);
		mPageContentLayout.setBackgroundResource(R.color.BS_Page_Background);
		setContentView(mPageContentLayout);
		
		getIntentData();

		// Direct loading needs a non-empty LOADING_URL_TAG; otherwise a toast is shown and the
		// screen closes.
		if (mDirectLoading) {
			if ((getIntent().getStringExtra("LOADING_URL_TAG")) != null && !
					(getIntent().getStringExtra("LOADING_URL_TAG")).equalsIgnoreCase("")) {
				initView(getIntent().getStringExtra("LOADING_URL_TAG"));
			} else {
				Toast.makeText(BSView.this, getString(R.string.webview_get_url_fail), 1).show();
				BSView.this.finish();
			}
		} else {
			sendRequest();
		}
	} 
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// A newer instance may already have replaced mSelf, so the field is cleared only if it
		// still points here.
		if(mSelf == this) {
			mSelf = null;
		}
		
		//stop time out timer
		stopTimeoutTimer();
		
		// Clears the HTTP cache and cookies before destroying the page; mWebView is null when no
		// URL was ever loaded.
		if(mWebView != null) {
			JSWebView.clearHTTPCache();
			mWebView.clearCookies(this);
			mWebView.destroy();
			mWebView = null;
		}
		status = 0;
		
		if(mProgressBar != null)
		{
			mProgressBar.onDestory();
		}
	}
	
	@Override
	public boolean onKeyDown(int aKeyCode, KeyEvent aEvent) {
		boolean lRet = true;
		
		switch(aKeyCode) {
			// Back-key presses are consumed and only flagged; the action runs in onKeyUp, so a
			// release with no recorded press does nothing.
			case KeyEvent.KEYCODE_BACK: {
				if(aEvent.getAction() == KeyEvent.ACTION_DOWN && aEvent.getKeyCode() == KeyEvent.KEYCODE_BACK)
				{
					mIsKeyDown = true;
				}
				break;
			}
			default:
				lRet = super.onKeyDown(aKeyCode, aEvent);
				break;
		}
		
		return lRet;
	}
	
	@Override
	public boolean onKeyUp(int aKeyCode, KeyEvent aEvent) {
		boolean lRet = true;
		
		if(aEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && aEvent.getAction() == KeyEvent.ACTION_UP)
		{
			if(mIsKeyDown)
			{
				mIsKeyDown = false;
				// When the page was opened from a share flow, the share screen is reopened with
				// the same extras it passed in.
				if("CONTINUE_SHARE_TAG".equals(mReturnBackActivity))
				{
					Intent aIntent = new Intent(BSView.this, ShareWeiboActivity.class);
					aIntent.putExtra("WEIBO_LIST_TAG", mWeiboList);
					aIntent.putExtra("CONTENT_TAG", mContent);
					aIntent.putExtra("CONTENT_ID_TAG", mContentID);
					aIntent.putExtra("BOOKNAME_TAG", mBookName);
					aIntent.putExtra("style", mStyle);
					startActivity(aIntent);
					// The screen named by mClassName, if it is still alive, gets a
					// UserInfoPresenter reply on its own handler, sent with the encoded account in
					// a header map.
					if(mClassName != null) {
						Handler lHander = null;
						
						if(mClassName.equalsIgnoreCase(FROM_COMMENT_TAG) 
								&& CommentIssue.getInstance() != null) {
							lHander = CommentIssue.getInstance().getHandler();
						} else if (mClassName.equalsIgnoreCase(FROM_SHARE_TAG)
								&& ShareWeiboActivity.getInstance() != null){
							lHander = ShareWeiboActivity.getInstance().getHandler();
						} else if (mClassName.equalsIgnoreCase(FROM_RECOMMEND_TAG)
								&& RecommendBook.getInstance() != null) {
							lHander = RecommendBook.getInstance().getHandler();
						}
						
						if (lHander != null) {
							Bundle bundle = new Bundle();
							HashMap<String, String> headers = new HashMap<String, String>();
							headers.put("x-obletec-msisdn", LoginModel.getInstance().getEncodedAccount());
							bundle.putSerializable("hesders", headers);
							UserInfoPresenter request = new UserInfoPresenter(this, lHander);
							request.sendRequestWithBundle(bundle);
						}
					}
				}
				// Leaving a payment page with the back key also reports RESULT_OK.
				if(mPaymentLinkType != -1) {
					setResult(RESULT_OK);
				}
				BSView.this.finish();
			}
		}
		else
		{
			lRet = super.onKeyUp(aKeyCode, aEvent);
		}
		
		return lRet;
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
	 * Returns 1 while the page is set up and 0 after onDestroy, or when onCreate stopped early.
	 */
	public int status()
	{
		return status;
	}

    /**
     * Holds the activity weakly, so a pending timer does not keep a destroyed BSView in memory.
     */
    private static class TimeoutTask extends java.util.TimerTask {

        private WeakReference<BSView> mView;

        public TimeoutTask(BSView aView) {
            mView = new WeakReference<BSView>(aView);
        }
        
        @Override
        public void run() {
            if (null != mView && null != mView.get()) {
                // Runs on the Timer thread: it stops the timer and then hands the work to
                // mTimeoutHandler on the main thread.
                mView.get().stopTimeoutTimer();
                mView.get().mTimeoutHandler.sendEmptyMessage(0);
            }
        }
        
    }	
	
	
	/**
	 * After the session error is handled, the request is sent again once logged in; otherwise
	 * the page closes.
	 */
	class BSViewErrorDialogUIResponder implements LoginCallback
	{
		@Override
		public void resendRequest(boolean resend) {
			if (resend) {
				// sendRequest clears mIsCancel and shows the progress dialog again before the new
				// request.
				sendRequest();
			} else {
				finish();
			}
		}
	}
}
