/*
 * Hosts the app's web pages in a WebView and acts as the bridge between those pages and the native
 * screens. Each loadUrl call can add the session token, the cm code and the current skin mode to
 * the address. Depending on the SDK level and the hosting activity, the client values then go out
 * either as extra request headers or as query parameters. Page requests arrive through onCallBack,
 * which sends each action to a private handler that starts an activity, shows a dialog, sends a
 * broadcast or starts a download. Back navigation is a handshake: loading the press-go-back script
 * arms a three-second timeout, a goBack reply from the page cancels it, and otherwise the timeout
 * runs goBackHistory itself. Most paths cast mContext to Activity, so the view has to be created
 * with an Activity context.
 */
package com.obletec.bplusc.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.contacts.PickContactsNew;
import com.obletec.bplusc.contacts.PickContactsNew20;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.httpservice.download.AppInfo;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.httpservice.network.NetworkType;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.plugin.PluginUtils;
import com.obletec.bplusc.reader.BindPaymentNumber;
import com.obletec.bplusc.reader.PluginDownloadDialog;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.paper.MnPaperRichReader;
import com.obletec.bplusc.reader.paper.PeriodicalActivity;
import com.obletec.bplusc.reader.paper.pic.MnPaperPicture;
import com.obletec.bplusc.reader.playmedia.MediaPlayLauncher;
import com.obletec.bplusc.reader.recentlyread.MySpaceSetSecurityQuestionActivity;
import com.obletec.bplusc.reader.recentlyread.PersonalPageBinder;
import com.obletec.bplusc.reader.recentlyread.WlanModifyPassword;
import com.obletec.bplusc.reader.ui.AlertDialog2;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.HorizontalPagerView;
import com.obletec.bplusc.reader.ui.mainscreen.MainScreen;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.neusoft.location.LocationHelper;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.renvilia.reader.wifi.connecter.WifiState;
import com.solritra.client.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its updateUIResource is the UiRefreshable hook that re-applies the theme. Its onCallBack
 * override is the one entry point for the actions a page sends.
 */
public class JSWebView extends BPlusCWebView implements UiRefreshable {

	/** Set while the pay-number binding opened from a page is pending. */
	public static boolean isRefresh;
	private static final String TAG = "JSWebView";
	
	/**
	 * Query key that updatePersonalPageUrl rewrites; the value after it is LoginModel's login
	 * type.
	 */
	private static final String LOGIN_TYPE_NAME = "ftl_loginType=";
	/**
	 * Set to true before goBackHistory runs from mWebOperationHandler, and before a success URL is
	 * reloaded after login. Inside this class it is only written.
	 */
	public boolean mLoginB = false;
	/**
	 * Set when authenticate starts an auto-login instead of opening the login page.
	 */
	public boolean sessionOut = false;
	/**
	 * Holds the page's successAction. The login callback in authenticate loads it. An empty string
	 * means nothing is loaded after login.
	 */
	String mSuccessUrl;
	
	/**
	 * loadUrl records any URL containing this marker as the start page that getStartPageUrl
	 * returns.
	 */
	public final static String START_SIMPLE_PAGE_TAG = "ftl_isTab=1"; 

	public final static String START_THIRD_PAGE_TAG = "ftl_isTab=3";
	
	/**
	 * Request code startContact uses on API 4 (DONUT). The host activity's onActivityResult tells
	 * the two pickers apart by these codes.
	 */
	public final static int REQUEST_CODE_SDK_FOUR = 1;
	
	public final static int REQUEST_CODE_SDK_OTHER = 2;
	
	public final static String TITLE_TAG = "ftl_title=";
	
	/**
	 * The popup from the most recent notifyPopup call. dispatchTouchEvent dismisses it on the next
	 * touch.
	 */
	private PopupWindow mPopupWindow;
	
	/**
	 * Delay in milliseconds before the go-back timeout fires when the page does not reply to the
	 * press-go-back script.
	 */
	public final static int GO_BACK_TIMEOUT = 3000;
	
	/**
	 * Header name and value sent with every header-based load. On SDK levels that take no extra
	 * headers, the same pair is appended to the URL as BCJS-Path=com.solritra.client.file.
	 */
	public final static String BCJS_PATH = "BCJS-Path";
	
	public final static String NEWSPAPER_FILE = "com.solritra.client.file";
	
	public final static String COMMENT_LIST_TAG = "p2_pllist.jsp";
	
	public final static String COMMENT_LIST_TAG2 = "jrtt_commentList.jsp";
	
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes; clearHTTPCache trims only above this total.
	 */
	private final static int MAX_CACHE_SIZE = 50 * 1024 * 1024;
	
	/**
	 * Only the boolean constructor sets this, and it does so before initView runs, so initView can
	 * skip the custom user agent. The XML constructor leaves it false.
	 */
	private boolean mUsingDefaultUA = false;
	
	/** The WebView's cache folder, which clearHTTPCache trims. */
	private static File mCacheDir;
	
	/** The last tab page loaded, the page the user started from. */
	private static String mStartPageUrl;
	
	/**
	 * Header keys filled in initData; READ_MODE_KEY and CONNECTION_TYPE_KEY are the matching
	 * query-parameter prefixes used when headers are not sent.
	 */
	private final String CLIENT_VERSION = "client_version";
	
	private final String READ_MODE = "read_mode";
	
	private final String READ_MODE_KEY = "readmode=";
	
	private final String CONNECTION_TYPE = "connecttype";
	
	private final String CONNECTION_TYPE_KEY = CONNECTION_TYPE + "=";
	
	/**
	 * Extra headers passed to super.loadUrl(url, headers). initData fills it and addHeader extends
	 * it. Before each load only the Current-Mode entry is refreshed, so the other values keep
	 * whatever they were when initData last ran.
	 */
	private Map mExtraHeaderMap = new HashMap();
	
    /**
     * Static slot for a video request parked while the plugin download dialog is showing;
     * startVideoPlayer and startNewsVideoPlayer write it.
     */
    public static HashMap playViedoparams = null;
    
    /**
     * Night-mode preference re-read at each load. The same value goes out as the Current-Mode
     * header and as the Current-Mode query parameter.
     */
    private String mSkinMode;
    
    private final String CM = "cm";
    
    /**
     * Used both as a header name and, followed by "=", as a query key.
     */
    private final String EXTRA_HEADER_KEY = "Current-Mode";
    
    /**
     * Update count a page reports through setPaperUpdateCount; other screens read it with
     * getmUpdateCount.
     */
    private String mUpdateCount;
    
    Context mContext;
    
    private DownloadDao mDownloadDao;
    
	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that built the view. Every back step, whether the page's reply or the timeout, reaches
	 * goBackHistory through this handler.
	 */
	Handler mWebOperationHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == Actions.goBack.ordinal()) {
				mLoginB = true;
				goBackHistory();
			}
		};
	};
	
    /**
     * Receives the what=0 message that loadUrl and loadUrlWithNoToken post after GO_BACK_TIMEOUT.
     * goBack(params) removes that message when the page answers in time.
     */
    private Handler mGoBackTimeoutHandler = new Handler() {
    	
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Turns the timeout into the same goBack message the page would have produced, so the
			// user is not stuck on a page that ignores the back key.
			mWebOperationHandler.sendEmptyMessage(Actions.goBack.ordinal());
		}
	};
	
    /**
     * Constructor used when the view comes from an XML layout. mContext and the DAO are set before
     * initView because initView reads mContext. Unlike the boolean constructor, this one does not
     * call ReaderPreferences.initPreferences.
     */
    public JSWebView(Context context, AttributeSet set) {
    	super(context, set);
    	
    	mContext = context;
    	mDownloadDao = new DownloadDao(mContext);
    	
    	initView();
    	
    	initData();
    }
	
	/**
	 * The delegated constructor has already run initData. The second call only re-reads the same
	 * values, because HashMap.put replaces existing keys.
	 */
	public JSWebView(Context context) {
		this(context, false);
		
		initData();
	}

	public JSWebView(Context context, boolean useDefaultUA) {
		super(context);
		
		mContext = context;
		
		mUsingDefaultUA = useDefaultUA;
		
		ReaderPreferences.initPreferences(mContext);
		
		mDownloadDao = new DownloadDao(mContext);
		
		initView();

		initData();	
	}

	/**
	 * Captures the header values at construction time. The connection type and read mode here are
	 * not refreshed later, whereas the URL-parameter path re-reads them on every load.
	 */
	private void initData() {
		mExtraHeaderMap.put(BCJS_PATH, NEWSPAPER_FILE);
		mExtraHeaderMap.put(CONNECTION_TYPE, "" + WifiState.getConnectType());
		mExtraHeaderMap.put(READ_MODE, "" + ReaderPreferences.getMnpaperReadmodeLevel());
        mExtraHeaderMap.put(CLIENT_VERSION, ErrorMessages.getVersion());
        mExtraHeaderMap.put(CM, AppInfo.getCmCode());
        // API 14 is also the level at which startVideoPlayer starts requiring the video plugin, so
        // the flag tells the server whether plugin playback applies.
        if(Build.VERSION.SDK_INT >= 14) {
            mExtraHeaderMap.put("isIntegMediaPlug", "1");
        } else {
            mExtraHeaderMap.put("isIntegMediaPlug", "0");
        }
	}
	
	private void initView() {
		final WebSettings setting = getSettings();
		// Static, so the most recently constructed instance decides which folder clearHTTPCache
		// trims: the "Cache" subfolder of the app's private "webview" directory.
		mCacheDir = new File(mContext.getDir("webview", Context.MODE_PRIVATE), "Cache");
		
		if(!mUsingDefaultUA)
		{
			setting.setUserAgentString(ErrorMessages.getUserAgent());			
		}
		
		// LOAD_CACHE_ELSE_NETWORK serves cached resources even when they have expired, and goes to
		// the network only on a cache miss.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		setting.setSavePassword(false);
		
		requestFocus();
		
		setHorizontalScrollBarEnabled(false);
		
		setScrollbarFadingEnabled(true);
	    setVerticalScrollBarEnabled(true);
	    setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	    // setOverScrollMode exists only from API 9.
	    if (Build.VERSION.SDK_INT >= 9) {
        	setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
	    
	    // Returning true consumes every long press, so the WebView shows no selection or context
	    // menu of its own.
	    setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

    @Override
    public void getNewsContentCallback(String comment_filename) {}
    
    @Override
    public void getCollectContentCallback(String url, String comment_filename) {}
    
    /**
     * putAll replaces any header of the same name. The added headers only take effect on the
     * header-based branches of loadUrl and loadUrlWithNoToken.
     */
    public void addHeader(HashMap headerGroup){
    	mExtraHeaderMap.putAll(headerGroup);
    }
    
	@Override
	public void loadUrl(String url) {
		// Static, so the tab URL loaded last in any instance wins.
		if ((null != url) && url.contains(START_SIMPLE_PAGE_TAG)) {
			mStartPageUrl = url;
		}
		mSkinMode = ReaderPreferences.getNightMode();
		mExtraHeaderMap.put(EXTRA_HEADER_KEY, mSkinMode);
		
		// 外部网页不添加token
		if ((!(((Activity)mContext) instanceof ExternalWebPage))
				&& (!(((Activity)mContext) instanceof BSView))) {
			// javascript: URLs are excluded because adding query text would corrupt the script.
			if ((null != url) && !"".equals(url) && !url.startsWith("javascript:")) {
				url = updateURLWithToken(url);
			}
			if ((null != url) && !"".equalsIgnoreCase(url) && !url.startsWith("javascript:")) {
				url = updateURLWithCm(url);
				url = updateURLWithKVParams(url, EXTRA_HEADER_KEY +"=", mSkinMode);
			}
		}
		
		// 如果是返回键，则设置超时，避免页面没有处理返回消息导致无法返回
		if ((null != url) && url.contains("javascript:" + getJavaScript("c2b_pressGoBack.js"))) {
			mGoBackTimeoutHandler.sendEmptyMessageDelayed(0, GO_BACK_TIMEOUT);
		}

		Logger.verbose(TAG, "-------------Build.VERSION.SDK_INT----------\n"+Build.VERSION.SDK_INT);
		// FROYO is API 8, so this branch covers API 9 and above. API 9 and 10 are then split off
		// to use parameters.
		if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
				&& (!(((Activity)mContext) instanceof ExternalWebPage)
						&& (!(((Activity)mContext) instanceof BSView)))) {
			if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD)
					|| (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1)) {
				// 这两个版本不带额外请求头，参数直接加在url上
				if ((null != url) && !url.startsWith("javascript:")) {
					url = updateURLWithKVParams(url, BCJS_PATH +"=", NEWSPAPER_FILE);
					url = updateURLWithReadMode(url);
					url = updateURLWithConnectType(url);
					url = updateURLWithKVParams(url, EXTRA_HEADER_KEY +"=", mSkinMode);
				}
				Logger.verbose(TAG, "-------------loadUrl---1----------");
				
				super.loadUrl(url);
			} else {
				Logger.verbose(TAG, "-------------loadUrl---2----------\n"
							+ " mSkinMode "+ mSkinMode );
				
				// Here the client values travel only as headers, so the URL keeps just the token,
				// cm and Current-Mode added above.
				super.loadUrl(url, mExtraHeaderMap);
			}
			
		} else {
			
			// Reached on API 8 and below, or for ExternalWebPage and BSView hosts at any level.
			Logger.verbose(TAG, "-------------loadUrl---3----------");
			if ((null != url) && !url.startsWith("javascript:")) {
				url = updateURLWithKVParams(url, BCJS_PATH +"=", NEWSPAPER_FILE);
				url = updateURLWithReadMode(url);
				url = updateURLWithConnectType(url);
				url = updateURLWithKVParams(url, EXTRA_HEADER_KEY +"=", mSkinMode);
			}
			
			super.loadUrl(url);
		}
	}

	/**
	 * Like loadUrl, except that it adds no token, does not record the start page and adds no
	 * Current-Mode parameter. On the non-header branch it loads the URL with no client values
	 * appended at all.
	 */
	public void loadUrlWithNoToken(String url) {
		mSkinMode = ReaderPreferences.getNightMode();
		mExtraHeaderMap.put(EXTRA_HEADER_KEY, mSkinMode);
		
		// 外部网页不添加token
		if ((!(((Activity)mContext) instanceof ExternalWebPage))
				&& (!(((Activity)mContext) instanceof BSView))) {
			if ((null != url) && !"".equalsIgnoreCase(url) && !url.startsWith("javascript:")) {
				url = updateURLWithCm(url);
			}
		}
		
		// 如果是返回键，则设置超时，避免页面没有处理返回消息导致无法返回
		if ((null != url) && url.contains("javascript:" + getJavaScript("c2b_pressGoBack.js"))) {
			mGoBackTimeoutHandler.sendEmptyMessageDelayed(0, GO_BACK_TIMEOUT);
		}
		
		if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
				&& (!(((Activity)mContext) instanceof ExternalWebPage)
						&& (!(((Activity)mContext) instanceof BSView)))) {
			
			Logger.verbose(TAG, "-------------loadUrlWithNoToken----1---------\n"
					+ " mSkinMode "+ mSkinMode );
			
			super.loadUrl(url,mExtraHeaderMap);
			
		} else {
			Logger.verbose(TAG, "-------------loadUrlWithNoToken----2--------");
			
			super.loadUrl(url);
		} 
	}
	
	/**
	 * Loads the address untouched: no token, no cm, no headers and no go-back timeout.
	 */
	public void loadUrlWithNoParams(final String url) {
		super.loadUrl(url);
	}
	
	/**
	 * Finds "tokenid=" and reads its value up to the next "&" or the end of the string. It splices
	 * in the stored token only when the two differ, ignoring case. For example,
	 * "a.jsp?tokenid=OLD&x=1" with token NEW becomes "a.jsp?tokenid=NEW&x=1". If the key is
	 * missing, the token is appended. A null or empty stored token returns the URL unchanged.
	 */
	private String updateURLWithToken(String url) {
		
		String ret = url;
		String token = ErrorMessages.getTokenId();
		if((null != token) && !"".equalsIgnoreCase(token)) {				
			if (ret.contains("tokenid=")) {
				int tokenIndex = ret.indexOf("tokenid=");
				int nextQuestIndex = ret.indexOf("&", tokenIndex);
				
				String orgToken = null;
				if (-1 == nextQuestIndex) {					
					orgToken = ret.substring(tokenIndex + ("tokenid=").length());
				} else {					
					orgToken = ret.substring(tokenIndex + ("tokenid=").length(), nextQuestIndex);
				}
				
				if (!orgToken.equalsIgnoreCase(token)) {					
					int valueStart = tokenIndex + ("tokenid=").length();
					ret = ret.substring(0, valueStart) + token + ret.substring(valueStart + orgToken.length());
				}			
			} else {
				// Picks the separator: "a.jsp" gets "?", "a.jsp?" gets nothing and "a.jsp?x=1"
				// gets "&", so "a.jsp?x=1" ends as "a.jsp?x=1&tokenid=T".
				if (!ret.contains("?")) {
					ret += "?";
				} else if (!ret.endsWith("?")) {
					ret += "&";
				}
				ret += ("tokenid=" + token);
 			}			
		}
		return ret;
	}
	
	
	/**
	 * Same find, compare and splice steps as updateURLWithToken, applied to "cm=" with AppInfo's
	 * cm code. Without a cm code the URL is returned unchanged.
	 */
	private String updateURLWithCm(String url) {
		
		String ret = url;
		String cmCode = AppInfo.getCmCode();
		if((null != cmCode) && !"".equalsIgnoreCase(cmCode)) {				
			if (ret.contains(CM + "=")) {
				int tokenIndex = ret.indexOf(CM + "=");
				int nextQuestIndex = ret.indexOf("&", tokenIndex);
				
				String orgCmCode = null;
				if (-1 == nextQuestIndex) {					
					orgCmCode = ret.substring(tokenIndex + (CM + "=" ).length());
				} else {					
					orgCmCode = ret.substring(tokenIndex + (CM + "=" ).length(), nextQuestIndex);
				}
				
				if (!orgCmCode.equalsIgnoreCase(cmCode)) {					
					int valueStart = tokenIndex + (CM + "=" ).length();
					ret = ret.substring(0, valueStart) + cmCode + ret.substring(valueStart + orgCmCode.length());
				}			
			} else {
				if (!ret.contains("?")) {
					ret += "?";
				} else if (!ret.endsWith("?")) {
					ret += "&";
				}
				
				ret += (CM + "="  + cmCode);
 			}			
		}
		return ret;
	}
	
	/**
	 * Same splice pattern for "connecttype=". It has no empty-value guard, so the current
	 * connection type is always written. For example, "a.jsp?connecttype=1" with type 2 becomes
	 * "a.jsp?connecttype=2".
	 */
	private String updateURLWithConnectType(String url) {
		
		String ret = url;
		String connectType = "" + WifiState.getConnectType();
			if (ret.contains(CONNECTION_TYPE_KEY)) {
				int typeIdx = ret.indexOf(CONNECTION_TYPE_KEY);
				int nextQuestIndex = ret.indexOf("&", typeIdx);
				
				String orgConnectType = null;
				if (-1 == nextQuestIndex) {					
					orgConnectType = ret.substring(typeIdx + (CONNECTION_TYPE_KEY ).length());
				} else {					
					orgConnectType = ret.substring(typeIdx + (CONNECTION_TYPE_KEY ).length(), nextQuestIndex);
				}
				
				if (!orgConnectType.equalsIgnoreCase(connectType)) {					
					int valueStart = typeIdx + (CONNECTION_TYPE_KEY ).length();
					ret = ret.substring(0, valueStart) + connectType + ret.substring(valueStart + orgConnectType.length());
				}			
			} else {
				if (!ret.contains("?")) {
					ret += "?";
				} else if (!ret.endsWith("?")) {
					ret += "&";
				}
				ret += (CONNECTION_TYPE_KEY + connectType);
 			}			
		return ret;
	}
	
/**
 * Same splice pattern for "readmode=", using the stored read-mode level as the value.
 */
private String updateURLWithReadMode(String url) {
		
		String ret = url;
		String readMode = "" + ReaderPreferences.getMnpaperReadmodeLevel();
			if (ret.contains(READ_MODE_KEY)) {
				int typeIdx = ret.indexOf(READ_MODE_KEY);
				int nextQuestIndex = ret.indexOf("&", typeIdx);
				
				String orgReadMode = null;
				if (-1 == nextQuestIndex) {					
					orgReadMode = ret.substring(typeIdx + (READ_MODE_KEY ).length());
				} else {					
					orgReadMode = ret.substring(typeIdx + (READ_MODE_KEY ).length(), nextQuestIndex);
				}
				
				if (!orgReadMode.equalsIgnoreCase(readMode)) {					
					int valueStart = typeIdx + (READ_MODE_KEY ).length();
					ret = ret.substring(0, valueStart) + readMode + ret.substring(valueStart + orgReadMode.length());
				}			
			} else {
				if (!ret.contains("?")) {
					ret += "?";
				} else if (!ret.endsWith("?")) {
					ret += "&";
				}
				ret += (READ_MODE_KEY + readMode);
 			}			
		return ret;
	}

	/**
	 * Generic form of the same splice: key is the full prefix including "=", such as
	 * "Current-Mode=". Besides a non-empty key and value, it also requires a non-empty cm code.
	 * Without a cm code, even a key unrelated to cm is not added.
	 */
	private String updateURLWithKVParams(String url, String key, String value) {
		
		String ret = url;
		if ((!value.equals("")) && (null != value) && (!key.equals("")) && (null != key)
				&& (null != AppInfo.getCmCode())  && !"".equalsIgnoreCase(AppInfo.getCmCode())) {				
			if (ret.contains(key)) {
				int typeIdx = ret.indexOf(key);
				int nextQuestIndex = ret.indexOf("&", typeIdx);
				
				String orgValue = null;
				if (-1 == nextQuestIndex) {					
					orgValue = ret.substring(typeIdx + (key).length());
				} else {					
					orgValue = ret.substring(typeIdx + (key).length(), nextQuestIndex);
				}
				
				if (!orgValue.equalsIgnoreCase(value)) {					
					int valueStart = typeIdx + (key).length();
					ret = ret.substring(0, valueStart) + value + ret.substring(valueStart + orgValue.length());
				}			
			} else {
				if (!ret.contains("?")) {
					ret += "?";
				} else if (!ret.endsWith("?")) {
					ret += "&";
				}
				ret += (key + value);
 			}			
		}
		return ret;
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * While the popup is showing, the first touch only dismisses it and is reported as handled, so
	 * the page never receives that touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean dispatchTouchEvent = false;

		if ((null != mPopupWindow) && (mPopupWindow.isShowing())) {
			mPopupWindow.dismiss();
			dispatchTouchEvent = true;
		} else {				
			dispatchTouchEvent = super.dispatchTouchEvent(ev);			
		}
		
		return dispatchTouchEvent;
	}
	
	/**
	 * Handles a newspaper (content type 7) download. A finished copy offers to open it instead,
	 * and an entry in any other state brings MainScreen forward with channel tag "10". A new
	 * download on a connected mobile network asks first, unless the user opted out. Every other
	 * case, including having no connection at all, hands the bundle straight to
	 * DownloadContentController.
	 */
	private void downloadNewspaper(HashMap params, Bundle bundle) {
		
		String contentId = (String) params.get("contentID");
		DownloadItem item = getDownloadDataFromDB(contentId);
		
		if (item != null) {
			if (item.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
				repeatNotice(item);
			} else {
				Intent intent = new Intent(mContext, MainScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("CHANNEL_TAG_KEY", "10");
                mContext.startActivity(intent);
			}
		} else {
			// Prompts only when there is a connection and it is not WiFi.
			if (NetworkType.WIFI != NetworkMonitor.getNetworkType() && NetworkMonitor.isNetworkConnected()) {
				if (!ReaderPreferences.isNewspaperDownloadNetworkNotPrompt()) {
					networkNotice(bundle);
				} else {
					DownloadContentController.getInstance(mContext).download(bundle);
				}
			} else {						
				DownloadContentController.getInstance(mContext).download(bundle);
			}
		}
	}
	
	/**
	 * The whole row toggles the checkbox, not just the box itself. Both buttons store the opt-out
	 * when it is checked, but only the continue button starts the download.
	 */
	private void networkNotice(final Bundle bundle) {
		final AlertDialog2 dialog = new AlertDialog2(mContext, 2);
		dialog.setMessage(mContext.getResources().getString(R.string.download_network_notice));
		
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.newspaper_download_network_not_prompt, null);
		final CheckBox notPromptBox = (CheckBox) layout.findViewById(R.id.newspaper_download_not_prompt);
		((LinearLayout) layout.findViewById(R.id.newspaper_download_not_prompt_layout))
				.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						notPromptBox.setChecked(!notPromptBox.isChecked());
					}
				});
		dialog.setContent(layout);
		
		dialog.setOkButton(mContext.getResources().getString(R.string.button_download_continue),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						DownloadContentController.getInstance(mContext).download(bundle);
						if (notPromptBox.isChecked()) {
							saveNotPrompt(true);
						}
						dialog.dismiss();
					}
				});
		dialog.setCancelButton(mContext.getResources().getString(R.string.button_download_later),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (notPromptBox.isChecked()) {
							saveNotPrompt(true);
						}
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * Opens the stored copy in MnPaperReader. The item's iconUrl, summary and imagePath fields are
	 * passed as its content id, file path and paper name.
	 */
	private void repeatNotice(final DownloadItem item) {
		final AlertDialog2 dialog = new AlertDialog2(mContext, 2);
		dialog.setMessage(mContext.getResources().getString(R.string.download_repeat));
		dialog.setOkButton(mContext.getResources().getString(R.string.button_read_now),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, MnPaperReader.class);
						intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
						intent.putExtra("MN_PAPER_MEB_CONTENT_ID", item.iconUrl);
						intent.putExtra("MN_PAPER_MEB_PATH", item.summary);
						intent.putExtra("MN_PAPER_MEB_PAPER_NAME", item.imagePath);
						mContext.startActivity(intent);
						dialog.dismiss();
					}
				});
		dialog.setCancelButton(mContext.getResources().getString(R.string.button_no_thanks),
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	
	/**
	 * The commit is what makes the opt-out persist into later sessions.
	 */
	final void saveNotPrompt(boolean notPrompt) {
		ReaderPreferences.setNewspaperDownloadNetworkNotPrompt(notPrompt);
		ReaderPreferences.commitPrefs();
	}
	
	/**
	 * Loads every content-type-7 download and scans them for an iconUrl equal to id, returning the
	 * first match. It returns null when there is no match, no rows, or a null id.
	 */
	private DownloadItem getDownloadDataFromDB(String id) {
		String selection = "download.content_type = ?"; 
		String[] selectionArgs = new String[] { "7" };
		List<DownloadItem> items = 
			mDownloadDao.queryDownloads(selection, selectionArgs, null, false, null, null);
		
		DownloadItem item = null;
		
		if (items != null && items.size() != 0) {
			for (int i = 0; i < items.size(); i++) {
				item = items.get(i);
				if (item.iconUrl.equals(id)) {
					return item;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * singleName is 1 for the download action and 2 for batchDownloadFascicle. Only the
	 * contentType string "7" goes through the newspaper checks; other content types download at
	 * once.
	 */
	private void startDownloadContent(HashMap params, int singleName) {
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("DownloadParams", params);
		bundle.putInt("DownloadType", singleName);
		
		String contentType = String.valueOf(7);
		if (contentType.equals(params.get("contentType"))) {
			downloadNewspaper(params, bundle);
		} else {				
			DownloadContentController.getInstance(mContext).download(bundle);
		}
	}

	/**
	 * Stores the token only when it is present and non-empty, so an empty value cannot erase the
	 * saved token.
	 */
	private void setToken(HashMap params) {
		if ((null != params.get("token")) && (((String)params.get("token")).length() > 0)) {
			ErrorMessages.saveTokenId((String)params.get("token"));
		}
	}
	
	/**
	 * Activities derived from SuperAbstractActivity are kept open.
	 */
	private void closePage() {
		if (!(((Activity)mContext) instanceof SuperAbstractActivity)) {
			((Activity)mContext).finish();
		}
	}
	
	private void startSimplePage(HashMap params) {
		if (NetworkMonitor.isNetworkConnected()) {
			if ((null != params.get("URL")) && (((String)params.get("URL")).length() > 0)) {
				String url = (String)params.get("URL");
				String localUrl = null;
				if (url.startsWith("file://")) {
					localUrl = url.replace("file://", "");
					url = localUrl;
				}
				String isShare = (String)params.get("isShare");
				Intent intent = new Intent(mContext, SimpleWebPage.class);
				intent.putExtra("URL", url);
				intent.putExtra("isShare", "true".equals(isShare));
				
				if ((null != params.get("shareUrl")) && (((String)params.get("shareUrl")).length() > 0)) {
					intent.putExtra("SHARE_CONTENT_SHARE_URL", (String)params.get("shareUrl"));
				}
				if ((null != params.get("picUrl")) && (((String)params.get("picUrl")).length() > 0)) {
					intent.putExtra("SHARE_CONTENT_PIC_URL", (String)params.get("picUrl"));
				}
				if ((null != params.get("sr")) && (((String)params.get("sr")).length() > 0)) {
					intent.putExtra("SHARE_CONTENT_SR", (String)params.get("sr"));
				}
				if ((null != params.get("ids")) && (((String)params.get("ids")).length() > 0)) {
					intent.putExtra("SET_COMMENT_IDS", (String)params.get("ids"));
				}
				if ((null != params.get("closeSelf")) && (((String)params.get("closeSelf")).length() > 0)) {
					intent.putExtra("SIMPLE_PAGE_CLOSE_TAG", (String)params.get("closeSelf"));
				}
				
				mContext.startActivity(intent);
			}
		} else {
			Toast.makeText(mContext, getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * These refresh helpers only broadcast; the other screens that receive them do the actual
	 * work.
	 */
	private void refresh() {
		mContext.sendBroadcast(new Intent("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client"));		
	}
	
	private void periodicalRefresh() {
		Log.v(TAG, "periodicalRefresh");
		mContext.sendBroadcast(new Intent("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client"));
	}
	
	private void personalDataRefresh() {
		mContext.sendBroadcast(new Intent("PERSONAL_DATA_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client"));
	}
	
	private void weatherRefresh() {
		mContext.sendBroadcast(new Intent("WEATHER_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client"));
	}
	
	/**
	 * API 4 uses the older contact picker; every later level uses PickContactsNew20. The request
	 * code records which one was used.
	 */
	private void startContact(HashMap params){
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.DONUT){
			Intent intent = new Intent(mContext,PickContactsNew.class);
			((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_SDK_FOUR);
		}else{
			Intent intent = new Intent(mContext,PickContactsNew20.class);
			((Activity)mContext).startActivityForResult(intent, REQUEST_CODE_SDK_OTHER);
		}
	}
	
	private void startNewsReader(HashMap params) {		
        if((null != params.get("URL")) && (((String)params.get("URL")).length() > 0)) {
            String url = (String)params.get("URL");
            
			Intent intent = new Intent(mContext, MnPaperReader.class);		
			intent.putExtra("URL", url);
			intent.putExtra("NEWSSOURCE_URL", url);
			if (url.startsWith("file://")) {				
				intent.putExtra("offLineNews", true);
			}				
			if ((null != params.get("shareUrl")) && (((String)params.get("shareUrl")).length() > 0)) {				
				intent.putExtra("SHARE_CONTENT_SHARE_URL", (String)params.get("shareUrl"));
			}
			
			if ((null != params.get("commentUrl")) && (((String)params.get("commentUrl")).length() > 0)) {				
				intent.putExtra("COMMENT_CONTENT_COMMENT_URL", (String)params.get("commentUrl"));
			}
			
			if ((null != params.get("picUrl")) && (((String)params.get("picUrl")).length() > 0)) {				
				intent.putExtra("SHARE_CONTENT_PIC_URL", (String)params.get("picUrl"));
			}
			
			if ((null != params.get("sr")) && (((String)params.get("sr")).length() > 0)) {				
				intent.putExtra("SHARE_CONTENT_SR", (String)params.get("sr"));
			}
			if ((null != params.get("ids")) && (((String)params.get("ids")).length() > 0)) {				
				intent.putExtra("SET_COMMENT_IDS", (String)params.get("ids"));
			}
			
			if ((null != params.get("breedId")) && (((String)params.get("breedId")).length() > 0)){
				intent.putExtra("breedId", (String)params.get("breedId"));
			}
			if ((null != params.get("periodicalID")) && (((String)params.get("periodicalID")).length() > 0)){
				intent.putExtra("periodicalID", (String)params.get("periodicalID"));
			}
			if ((null != params.get("publishtime")) && (((String)params.get("publishtime")).length() > 0)){
				intent.putExtra("publishtime", (String)params.get("publishtime"));
			}
			if ((null != params.get("contentId")) && (((String)params.get("contentId")).length() > 0)){
				intent.putExtra("contentId", (String)params.get("contentId"));
			}
			if ((null != params.get("comment_list_url")) && (((String)params.get("comment_list_url")).length() > 0)){
				intent.putExtra("COMMONLIST_URL", (String)params.get("comment_list_url"));
			}
			
	        // 新闻源url
	        if ((null != params.get("source_url")) && (((String)params.get("source_url")).length() > 0)){
	            intent.putExtra("NEWSSOURCE_URL", (String)params.get("source_url"));
	        }
            if ((null != params.get("comment_count")) && ((((String)params.get("comment_count")).length() > 0))) {
                intent.putExtra("COMMONT_COUNT",(String)params.get("comment_count") );
            }
	        mContext.startActivity(intent);			
        }
	}
	
	/**
	 * From API 14 on, playback needs the video plugin. When the plugin is missing, the download
	 * dialog is shown and the parameters are parked in the static field. Below API 14, playback
	 * starts directly.
	 */
	private void startVideoPlayer(HashMap playViedoparams){
	    if (Build.VERSION.SDK_INT >= 14) {
	        if (!PluginUtils.isVideoPluginInstalled()) {
	            new PluginDownloadDialog("0202").show(((CMActivity) mContext)
	                    .getSupportFragmentManager(), "dialog");
	            JSWebView.playViedoparams = playViedoparams;
	        } else {
	            MediaPlayLauncher.getInstance().playWithConfirm(playViedoparams,mContext);
	        }
	    } else {
	        MediaPlayLauncher.getInstance().playWithConfirm(playViedoparams,mContext);
	    }
	}
	
	/**
	 * Acts only when hosted by MnPaperReader. Playback goes to the reader's media loader instead
	 * of the launcher, with the same plugin gate as startVideoPlayer.
	 */
	private void startNewsVideoPlayer(HashMap playViedoparams){
	    if (((Activity) mContext) instanceof MnPaperReader) {
	        if (Build.VERSION.SDK_INT >= 14) {
    	        if (!PluginUtils.isVideoPluginInstalled()) {
    	            JSWebView.playViedoparams = playViedoparams;
    	            new PluginDownloadDialog("0202").show((((CMActivity) mContext)
                        .getSupportFragmentManager()), "dialog");
    	        } else {
    	            MnPaperReader.getInstance().loadMediaParams(playViedoparams);
    	        }
	        } else {
	            MnPaperReader.getInstance().loadMediaParams(playViedoparams);
	        }
	    }
	}
	
	/**
	 * isLocal goes through Boolean.parseBoolean, so only "true" in any letter case counts as
	 * local, and local images travel as IMAGE_GROUP. For a remote request with an empty URL, the
	 * picture screen still opens, just without a URL extra.
	 */
	private void startPicReader(HashMap params) {	
		String url = (String)params.get("URL");
		String isLocal = (String)params.get("isLocal");		
		String source = (String)params.get("source");
		
		Intent intent = new Intent(mContext, MnPaperPicture.class);
		if ((null == isLocal) || "null".equals(isLocal) || !(Boolean.parseBoolean(isLocal))) {
			if ((null != params.get("URL")) && (((String)params.get("URL")).length() > 0)) {						
				intent.putExtra("URL", url);
			}
		} else {
			intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", Boolean.parseBoolean(isLocal));
			intent.putExtra("IMAGE_GROUP", source);
		}
		
		mContext.startActivity(intent);
	}
	
	/**
	 * isRefresh is set before the activity starts, so the flag is already in place when the
	 * binding screen returns.
	 */
	private void startBindPaymentNumber(){
		Intent intent = new Intent(mContext, BindPaymentNumber.class);
		intent.putExtra("CONTINUE_SHARE_TAG", "JSWebViewActivity");
		isRefresh = true;
		mContext.startActivity(intent);
	}
	
    /**
     * The broadcast asks the personal page to show its loading hint first, then PersonalPageBinder
     * starts the binding request.
     */
    private void sendUnBindPayRequest() {
        Intent intent = new Intent("PERSONAL_PAGE_BIND_BROADCAST_NEWSPAPER_ETcom.solritra.client");
        intent.putExtra("showLoadingHint", true);
        mContext.sendBroadcast(intent);

        PersonalPageBinder paymentBinder = new PersonalPageBinder(mContext);
        paymentBinder.startBind();
    }
	
	private void startExPage(HashMap params){
		if ((null != params.get("URL")) && (((String)params.get("URL")).length() > 0)) {
			String url = (String)params.get("URL");
			
			Intent intent = new Intent(mContext, ExternalWebPage.class);
			intent.putExtra("LOADING_URL_TAG", url);
			mContext.startActivity(intent);
		}
	}
	
	/**
	 * ACTION_VIEW hands the URL to whatever app on the device handles it, usually a browser, which
	 * then performs the download.
	 */
	private void startIEForDownload(HashMap params){
		if ((null != params.get("URL")) && (((String)params.get("URL")).length() > 0)) {
			Uri uri = Uri.parse((String)params.get("URL"));
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(it);
		}
	}
	
	//启动彩版Reader
	// A downloaded periodical opens in the reader as PeriodicalItemClickListener opens it; one not
	// yet downloaded only shows the not-finished hint.
	private void startMagazineReader(HashMap params) {
		// Without a contentID the request is ignored.
		if (params.get("contentID") != null) {
			String id = (String)params.get("contentID");
			DownloadItem item = mDownloadDao.findDownloadByContentId(id);
			if (item != null && item.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
				Intent intent = new Intent(mContext, MnPaperReader.class);
				intent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
				intent.putExtra("MN_PAPER_MEB_CONTENT_ID", item.iconUrl);
				intent.putExtra("MN_PAPER_MEB_PATH", item.summary);
				intent.putExtra("MN_PAPER_MEB_PAPER_NAME", item.imagePath);
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, R.string.mnpaper_download_notfinish, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void startCommonReader(HashMap params) {
	}

	/**
	 * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MnPaperRichReader forward instead of
	 * stacking another instance on top.
	 */
	private void startPaperCoverAndCatalogue(HashMap params) {
		if ((null != params.get("URL")) && (((String)params.get("URL")).length() > 0)) {
			String url = (String)params.get("URL");

			Intent intent = new Intent(mContext, MnPaperRichReader.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("URL", url);
			intent.putExtra("showDialog", true);
			mContext.startActivity(intent);
		}
	}
	
	private void setPaperUpdateCount(HashMap params){
		if ((null != params.get("updateCount")) && 
				(((String)params.get("updateCount")).length() > 0)) {
			setmUpdateCount((String)params.get("updateCount"));
		}
	}
	
	/**
	 * Broadcasts the cover URL; only a non-empty URL is sent.
	 */
	private void setMemberOnlyCover(HashMap params){
		if ((null != params.get("URL")) && (((String)params.get("URL")).length() > 0)) {
			Intent intent = new Intent("action_memberZoneImage_update_NEWSPAPER_ETcom.solritra.client");
			intent.putExtra("URL", (String)params.get("URL"));
			mContext.sendBroadcast(intent);
		}
	}
	
	public static String getStartPageUrl() {
		return mStartPageUrl;
	}
	
	/** Hook for a masking view laid over the page; a page that uses one overrides it. */
	public void onMaskingViewTouched() {
	}
	
	public String getSuccessUrl() {
		return mSuccessUrl;
	}

	public void setmUpdateCount(String mUpdateCount) {
		this.mUpdateCount = mUpdateCount;
	}
	
	public String getmUpdateCount() {
		return mUpdateCount;
	}

	private void startSetSecurity(){
		Intent intent = new Intent(mContext,MySpaceSetSecurityQuestionActivity.class);
		mContext.startActivity(intent);
	}
	
	private void startChangePassword(){
		Intent intent = new Intent(mContext,WlanModifyPassword.class);
		mContext.startActivity(intent);
	}

    /**
     * With a cached city code, the page's f_getClientLocation gets it at once. For example, code
     * 101 and token T load "javascript:f_getClientLocation('101','T')". Without a cached code,
     * location runs first and the handler makes the same call with the code it receives. The
     * handler is created on the calling thread, which needs a looper.
     */
    private void startLocation() {
        ReaderPreferences.initPreferences(mContext);
        String cityCode = ReaderPreferences.getLocationCityCode();

        if (!cityCode.equals("")) {
            loadUrl("javascript:f_getClientLocation('" + cityCode + "','" + ErrorMessages.getTokenId()
                    + "')");
        } else {
            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    String cityCode = msg.getData().getString("location_city_code");
                    loadUrl("javascript:f_getClientLocation('" + cityCode + "','"
                            + ErrorMessages.getTokenId() + "')");
                };
            };
            LocationHelper.getInstance(mContext).startLocating(handler);
        }
    }
	
    private void startPicNewsReader(HashMap params){
        PicNewsHelper.openPicNews(params, mContext);
    }
	
	private void startChapterList(HashMap params){
	}
	
    /**
     * The logout action lands here and opens the login page with no callback, or shows a toast
     * when offline.
     */
    private void startLoginPage() {
        if (NetworkMonitor.isNetworkConnected()) {
            LoginManager.openLoginPageWithCallback(mContext, null);
        }else{
        	Toast.makeText(mContext, getResources().getString(R.string.network_error_hint),Toast.LENGTH_SHORT).show();
        }

    }
    
    /**
     * Requires breedId; breedName is passed along even when it is null.
     */
    private void startPeriodicalList(HashMap params){
		 String breedId = (String)params.get("breedId");
		 String breedname =(String) params.get("breedName");
		 if(null != breedId){
			 Intent intent = new Intent(mContext,PeriodicalActivity.class);
			 intent.putExtra("PPID", breedId);
			 intent.putExtra("BREEDNAME", breedname);
			 mContext.startActivity(intent);
		 }
    }
    
	
	/**
	 * A closeSelf of "true" in any letter case steps back in the WebView history. With no history
	 * left, it finishes the activity unless the host is a SuperAbstractActivity.
	 */
	private void notifyResultToast(HashMap params){
		if ((null != params.get("responseInfo")) && 
				(((String)params.get("responseInfo")).length() > 0)) {
			String responseInfo = (String)params.get("responseInfo");
			Toast.makeText(mContext, responseInfo, Toast.LENGTH_SHORT).show();
		}
		
		if ((null != params.get("closeSelf")) && 
				(((String)params.get("closeSelf")).length() > 0)) {
			if ("true".equalsIgnoreCase((String)params.get("closeSelf"))) {			
				if (canGoBack()) {
					goBack();
				} else if (!(((Activity)mContext) instanceof SuperAbstractActivity)) {
					((Activity)mContext).finish();				
				}
			}
		}		
	}
	
	/**
	 * Shows responseInfo in a fixed 300 by 200 pixel popup centred on the view. The popup is
	 * created non-focusable; dispatchTouchEvent closes it on the next touch. closeSelf is handled
	 * as in notifyResultToast.
	 */
	private void notifyPopup(HashMap params){
		String responseInfo = "";
		if ((null != params.get("responseInfo")) && (((String)params.get("responseInfo")).length() > 0)) {
			responseInfo = (String)params.get("responseInfo");
		}
				
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService
 		  (Context.LAYOUT_INFLATER_SERVICE);
 		  View layout = inflater.inflate(R.layout.newspaper_popup_layout, null);
 		  TextView content = (TextView) layout.findViewById(R.id.pop_content);

 		  content.setText(responseInfo);
 		  mPopupWindow = new PopupWindow(layout, 300, 200, false);
 		  mPopupWindow.showAtLocation(JSWebView.this, Gravity.CENTER, 0, 0);	 
 		  mPopupWindow.setOutsideTouchable(true);
		
		if ((null != params.get("closeSelf")) && 
				(((String)params.get("closeSelf")).length() > 0)) {
			if ("true".equalsIgnoreCase((String)params.get("closeSelf"))) {			
				if (canGoBack()) {
					goBack();
				} else if (!(((Activity)mContext) instanceof SuperAbstractActivity)) {
					((Activity)mContext).finish();				
				}
			}
		}		
	}
	
	/**
	 * The title is set whenever responseInfo is present, but the dialog is shown only when
	 * buttonText is present too. closeSelf is handled as in notifyResultToast.
	 */
	private void notifyAlert(HashMap params){
		String responseInfo = "";
		final AlertDialog2 alertDialog = new AlertDialog2(mContext, 1);
		if ((null != params.get("responseInfo")) && (((String)params.get("responseInfo")).length() > 0)) {
			 responseInfo = (String)params.get("responseInfo");
			 alertDialog.showTitleText(responseInfo);
		}
		
		if((null != params.get("buttonText")) && (((String)params.get("buttonText")).length() > 0)){
			String buttonText = (String)params.get("buttonText");
			alertDialog.setOkButton(buttonText, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			}).show();
		}
		
		if ((null != params.get("closeSelf")) && 
				(((String)params.get("closeSelf")).length() > 0)) {
			if ("true".equalsIgnoreCase((String)params.get("closeSelf"))) {			
				if (canGoBack()) {
					goBack();
				} else if (!(((Activity)mContext) instanceof SuperAbstractActivity)) {
					((Activity)mContext).finish();			
				}
			}
		}
		
	}
	
	/**
	 * Confirming dismisses the dialog and loads confirmAction through loadUrl. A normal URL
	 * therefore gets the token and client values, while a javascript: action runs in the page
	 * unchanged.
	 */
	private void notifyConfirm(final HashMap params){
		final AlertDialog2 alertDialog = new AlertDialog2(mContext, 2);
		if ((null != params.get("responseInfo")) && (((String)params.get("responseInfo")).length() > 0)) {
			String responseInfo = (String)params.get("responseInfo");
			alertDialog.setMessage(responseInfo);
		}
		
		String postiveText = null; 
		String nagativeText = null;
		
		if((null != params.get("positiveText")) && (((String)params.get("positiveText")).length() > 0)){
			postiveText = (String)params.get("positiveText");
		}
		if((null != params.get("nagativeText")) && (((String)params.get("nagativeText")).length() > 0)){
			nagativeText = (String)params.get("nagativeText");
		}
		
		alertDialog.setOkButton(postiveText, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				if ((null != params.get("confirmAction"))
						&& (((String) params.get("confirmAction")).length() > 0)) {
					String url = (String) params.get("confirmAction");
					loadUrl(url);
				}
			}
		});
		alertDialog.setCancelButton(nagativeText, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	
	/**
	 * Stores successAction, or an empty string when there is none. When LoginModel reports login
	 * type 4, it opens the login page, and the callback reloads the success URL after login. For
	 * any other type, it flags sessionOut and starts an auto-login with no handler.
	 */
	private void authenticate(HashMap params){
		if ((null != params.get("successAction")) && (((String)params.get("successAction")).length() > 0)) {
			mSuccessUrl = (String)params.get("successAction");
		} else {
			mSuccessUrl = "";
		}
		
		if ((null != params.get("background")) 
				&& (((String)params.get("background")).length() > 0)
				&& (((String)params.get("background")).equalsIgnoreCase("true"))) {
		}
		
		boolean mHasError = LoginModel.getInstance().getLoginType() != 4;
		if (!mHasError) {
			LoginManager.openLoginPageWithCallback(mContext, new LoginCallback2() {

				@Override
				public void execute() {
					if ((null != mSuccessUrl) && !mSuccessUrl.equalsIgnoreCase("")) {
						mLoginB = true;
						loadUrl(mSuccessUrl);
					}
				}
			});
		} else {
			sessionOut = true;
			LoginModel.getInstance().autoLogin((Handler) null);
		}
	}
	
	/**
	 * The page's reply to the press-go-back script. The pending timeout is always cancelled. Only
	 * close equal to "true", exact case, continues with the native back step; otherwise the page
	 * has handled back itself.
	 */
	private void goBack(HashMap params){
		mGoBackTimeoutHandler.removeMessages(0);
		
		if ((null != params.get("close"))
				&& ("true".equals(params.get("close")))) {
			mWebOperationHandler.sendEmptyMessage(Actions.goBack.ordinal());
		}
	}
	
	/**
	 * Reader activities are simply finished. For other hosts, a few fixed landing pages and
	 * about:blank finish the activity, any other page steps back in history, and an empty history
	 * finishes the activity unless the host is a SuperAbstractActivity.
	 */
	final void goBackHistory() {
		String cityUrl = "http://wap.newsreader.example/bbc/p/city.jsp";
				
		if (((Activity)mContext) instanceof MnPaperReader) {
			((Activity)mContext).finish();
		} else if (((Activity)mContext) instanceof MnPaperRichReader) {
			((Activity)mContext).finish();
		} else {				
			String url = getUrl();
			// The city address is rewritten the way loadUrl rewrites it, so it can equal the
			// loaded URL. Equality still fails if the loaded page carries any extra parameters,
			// and then the history branch runs.
			boolean isCityPage = (null != url) && url.contains(cityUrl);
			if (isCityPage) {
				cityUrl = updateURLWithToken(cityUrl);
				cityUrl = updateURLWithCm(cityUrl);
				cityUrl = updateURLWithKVParams(cityUrl, EXTRA_HEADER_KEY +"=", mSkinMode);
			}
			if ((null != url)
						&& (url.startsWith("http://wap.newsreader.example/rbc/p/xfjl.jsp")
						|| url.startsWith("http://wap.newsreader.example/bbc/p/p5_geren.jsp?vt=3")
						|| url.equals("about:blank")
						|| url.equals(cityUrl))) {
				((Activity)mContext).finish();
			} else if (canGoBack()) {
				goBack();
			} else if (!(((Activity)mContext) instanceof SuperAbstractActivity)) {
				((Activity)mContext).finish();
			}
		} 
	}
	
	private void jumpCatalog(HashMap params){
	}
	
	/**
	 * touchstart turns off swiping in the horizontal pager and broadcasts that outer views should
	 * stop intercepting touches; touchend restores both. This keeps page gestures from being taken
	 * over by the swipe.
	 */
	private void notifyFromPage(HashMap params){
		String gesture = (String)params.get("gesture");
		if(null != gesture){			
			if(gesture.equalsIgnoreCase("touchstart")){
				HorizontalPagerView.touchEnabled = false;
				mContext.sendBroadcast(new Intent("ABANDON_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client"));
			}else if(gesture.equalsIgnoreCase("touchend")){
				HorizontalPagerView.touchEnabled = true;
				mContext.sendBroadcast(new Intent("RECOVER_INTERCEPT_FROM_EXTERNAL_ACTION_NEWSPAPER_ETcom.solritra.client"));
			}
		}
		
		String level = (String)params.get("fontLevel");
		if(null != level){
			// Integer.parseInt throws NumberFormatException on a value that is not an integer, and
			// nothing here catches it.
			int fontLevel = Integer.parseInt(level);
			ReaderPreferences.initPreferences(mContext);
			ReaderPreferences.setMnpaperFontLevel(fontLevel);
			ReaderPreferences.commitPrefs();
			
			Intent intent = new Intent("NOTIFY_FONTLEVEL_CHANGED_NEWSPAPER_ETcom.solritra.client");
			intent.putExtra("fontLevel",fontLevel);
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Returns the URL-decoded value of ftl_title, up to the next "&". For example,
	 * "a.jsp?ftl_title=My%20Page&x=1" gives "My Page". It returns null when the URL is null or has
	 * no title key.
	 */
	public static String getTitleInUrl(String url) {
		String title = null;
		if (null != url) {
			int titleIdx = url.indexOf(TITLE_TAG);
			if (-1 != titleIdx) {
				int nextQuestIndex = url.indexOf("&", titleIdx);
				if (-1 != nextQuestIndex) {
					title = url.substring(titleIdx + TITLE_TAG.length(), nextQuestIndex);
				} else {
					title = url.substring(titleIdx + TITLE_TAG.length());
				}
				try {
					title = URLDecoder.decode(title, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return title;
	}
	
	public void clearCookies(Context context) {
		// Removes every cookie. With a null callback, the call does not report when the removal
		// has finished.
		CookieManager.getInstance().removeAllCookies(null);
	};

	/**
	 * Walks the tree recursively and deletes every file except those whose extension compares
	 * equal to "CSS" or "JS" (case-sensitive), so cached scripts and style sheets survive.
	 * Directories themselves are left in place.
	 */
	private static void deleteFile(File file) {
		File[] fs = file.listFiles();

		for (File f : fs) {
			if (f.isDirectory()) {
				deleteFile(f);
			} else {
				String filePath = f.getPath();
				String ext = ErrorMessages.getFileExtension(filePath);
				if (!"CSS".equals(ext) && !"JS".equals(ext)) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Recursive sum of file lengths in bytes under dir.
	 */
	private static long dirSize(File dir) {
		long result = 0;
		File[] fileList = dir.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			// Recursive call if it's a directory 
			if (fileList[i].isDirectory()) {
				result += dirSize(fileList[i]);
			} else {
				// Sum the file size in bytes 
				result += fileList[i].length();
			}
		}
		return result;
	}

	/**
	 * Once the WebView cache passes MAX_CACHE_SIZE, its files except the scripts and style sheets
	 * are deleted.
	 */
	public static void clearHTTPCache() {
		// For example, a 60 MiB cache (62,914,560 bytes) is above the 52,428,800-byte limit and
		// gets trimmed, while a cache of exactly 50 MiB is not.
		if (null != mCacheDir && mCacheDir.isDirectory() && dirSize(mCacheDir) > MAX_CACHE_SIZE) {
			deleteFile(mCacheDir);
		}
	}
	
	@Override
	public void reload() {
		super.reload();
	}

	/**
	 * Target of the viewRefresh action. It does nothing here, so a subclass supplies the refresh.
	 */
	protected void refreshView() {
	}
    
    /**
     * Reads an asset script whole, sizing the buffer from available() and filling it with one
     * read. The bytes are decoded with the platform default charset. If the asset cannot be
     * opened, it returns an empty string.
     */
    public String getJavaScript(String file) {
    	Logger.info(TAG, "JSWebView.getJavaScript(), file: " + file);
    	AssetManager assets = mContext.getAssets();
    	
    	InputStream in = null;
    	String js = "";
    	try {
    		byte[] buffer= null;
    		in = assets.open(file);
    		int size = in.available();
    		buffer = new byte[size];
    		in.read(buffer);
    		js = new String(buffer);
    	} catch(IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (null != in) {
    			try {
    				in.close();
            	} catch(IOException e) {
            		e.printStackTrace();
            	}
    		}    		
    	}
    	return js;
	}

	@Override
	public void onCallBack(Actions action, HashMap params) {
		Log.v(TAG, "onCallBack =" + action);
		// Actions without a case here fall to default and are ignored.
		switch (action) {
		case authenticate:
			authenticate(params);
			break;
		case notifyResultToast:
			notifyResultToast(params);
			break;
		case notifyPopup:
			notifyPopup(params);
			break;
		case notifyAlert:
			notifyAlert(params);
			break;
		case notifyConfirm:
			notifyConfirm(params);
			break;
		case notifyFromPage:
			notifyFromPage(params);
			break;
		case jumpCatalog:
			jumpCatalog(params);
			break;
		case download:
			// DownloadType 1 marks a single download; batchDownloadFascicle below passes 2.
			startDownloadContent(params, 1);
			break;
		case setToken:
			setToken(params);
			break;
		case goBack:
			goBack(params);
			break;
		case cityRefresh:
			refresh();
			break;
		case closePage:
			closePage();
			break;
		case startSimplePage:
			startSimplePage(params);
			break;
		case startContact:
			startContact(params);
			break;
		case startNewsReader:
			startNewsReader(params);
			break;
		case startVideoPlayer:
			startVideoPlayer(params);
			break;
		case startNewsVideoPlayer:
			startNewsVideoPlayer(params);
			break;
		case startPicReader:
			startPicReader(params);
			break;
		case startMagazineReader:
			startMagazineReader(params);
			break;
		case setPaperUpdateCount:
			setPaperUpdateCount(params);
			break;
		case startPaperCoverAndCatalogue:
			startPaperCoverAndCatalogue(params);
			break;
		case startBindPaymentNumber:
			startBindPaymentNumber();
			break;
		case startUnbindPaymentNumber:
			sendUnBindPayRequest();
			break;
		case startExPage:
			startExPage(params);
			break;
		case startCommonReader:
			startCommonReader(params);
			break;
		case startChapterList:
			startChapterList(params);
			break;
		case startSetSecurityQuestion:
			startSetSecurity();
			break;
		case startChangePassword:
			startChangePassword();
			break;
		case batchDownloadFascicle:
			startDownloadContent(params, 2);
			break;
		case logout:
			startLoginPage();
			break;
		case viewRefresh:
			refreshView();
			break;
		case setMemberOnlyCover:
			setMemberOnlyCover(params);
			break;
		case startIEForDownload:
			startIEForDownload(params);
			break;
		case getPeriodicalList:
			startPeriodicalList(params);
			break;
		case periodicalRefresh:
			periodicalRefresh();
			break;
		case personalDataRefresh:
			personalDataRefresh();
			break;
		case startLocation:
			startLocation();
			break;
		case startPicNewsReader:
			startPicNewsReader(params);
			break;
		case weatherRefresh:
			weatherRefresh();
			break;
		default:
			break;
		}
	}

	/**
	 * Only addContact is handled. The picked contacts are turned into JSON and passed with the
	 * token to the page's addContact function.
	 */
	public void submitToServer(Actions action, ArrayList arg1) {
		switch(action){
		case addContact:{
			String contact = generateContact(arg1);
			// 转义后作为js单引号字符串传入
			contact = contact.replace("\\", "\\\\").replace("'", "\\'");
			String token = ErrorMessages.getTokenId();
			loadUrl("javascript:addContact('"+token+"','"+contact+"')");
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Reads the list as alternating name and number entries and builds one object for each pair at
	 * indexes i-1 and i. For example, ["n1","p1","n2","p2"] gives
	 * [{"name":"n1","phoneNumber":"p1"},{"name":"n2","phoneNumber":"p2"}]. A trailing unpaired
	 * name is dropped. A JSONException yields an empty string.
	 */
	private String generateContact(ArrayList contact){
		try {
			JSONArray arr = new JSONArray();
			
			for(int i = 0;i<contact.size();i++){
				if(i%2!=0){
					JSONObject object = new JSONObject();
					object.put("name", contact.get(i-1));
					object.put("phoneNumber", contact.get(i));
					arr.put(object);
				}				
			}
			
			Logger.info(TAG, "contact"+arr.toString());
			return arr.toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
		
	}
	
	/**
	 * Writes the current login type into ftl_loginType. An existing pair is replaced whole with
	 * String.replace, and a missing one is appended with the same "?" or "&" rule as the other URL
	 * helpers. For example, with login type 2, "p.jsp?ftl_loginType=1&a=b" becomes
	 * "p.jsp?ftl_loginType=2&a=b".
	 */
	public static String updatePersonalPageUrl(String endUrl) {
		
		String ret = endUrl;
		int loginType =  LoginModel.getInstance().getLoginType();
		if (ret.contains(LOGIN_TYPE_NAME)) {
			int loginTypeIdx = ret.indexOf(LOGIN_TYPE_NAME);
			int nextQuestIndex = ret.indexOf("&", loginTypeIdx);
			
			String orgLoginTypeParam = null;
			if (-1 == nextQuestIndex) {					
				orgLoginTypeParam = ret.substring(loginTypeIdx);
			} else {					
				orgLoginTypeParam = ret.substring(loginTypeIdx, nextQuestIndex);
			}
			
			if (!orgLoginTypeParam.equalsIgnoreCase(LOGIN_TYPE_NAME + loginType)) {					
				ret = ret.replace(orgLoginTypeParam, LOGIN_TYPE_NAME + loginType);
			}			
		} else {
			if (!ret.contains("?")) {
				ret += "?";
			} else if (!ret.endsWith("?")) {
				ret += "&";
			}
			ret +=  LOGIN_TYPE_NAME + loginType;
		}
		return ret;
	}
	
	@Override
	public void updateUIResource() {
		
		// Passing true also deletes the disk cache, so resources are fetched again for the new
		// theme.
		clearCache(true);
		
		// 获取当前皮肤
		mSkinMode = ReaderPreferences.getNightMode();
		mExtraHeaderMap.put(EXTRA_HEADER_KEY, mSkinMode);
		// 注入js代码
		loadUrl("javascript:setNightMode(" + mSkinMode + ")");
		this.setBackgroundColor(this.getResources().getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct,
                "color", "background_color_oct")));

	}
	
}
