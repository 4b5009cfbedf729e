/*
 * Title-less activity that shows pictures in a web view, loaded from a URL or, for local content,
 * built as HTML from an image group fetched through BackClickListener. A static instance points at
 * the latest created activity, and onCreate finishes any earlier one. The web view reports zoom
 * and swipe events through the listener interface: swipes call the page's JavaScript picture
 * functions with its token id, and zoom toggles the zoom settings. onActionWithParams downloads a
 * picture through a presenter that reports to requestHandler, and onDestroy clears cookies, cache
 * and the web view.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.reader.paper.BackClickListener;
import com.obletec.bplusc.reader.paper.ImgGroupBlock;
import com.obletec.bplusc.reader.paper.MnPaperCommentBar;
import com.obletec.bplusc.reader.paper.PaperPicHtmlBuilder;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.util.ContextBase;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.DialogManager;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class MnPaperPicture extends GestureActivity implements
		PictureWebViewListener {
	String TAG = "MnPaperPicture";
	protected FrameLayout frameLayout = null;
	private RelativeLayout pictureLayout = null;
	private RelativeLayout webviewLayout;
	public MnPaperPictureWebView webView = null;
	public DialogManager extraPopup = null;
	public DialogManager popupWindow = null;
	private WebSettings webSettings;
	private int screenDensity;
	private String url;
	private boolean isFromLocal;
	
	private String imageGroup;
	String imageUrl;
	String imageName;
	String imageDescription;

	protected Context activityContext;
	protected View.OnClickListener prevClickListener;
	protected View.OnClickListener nextClickListener;

	private final int modeFirst = 1;
	private final int modeSecond = 2;

	public boolean isEnabled = true;
	public boolean isPaused = false;

	static MnPaperPicture instance;
	private Handler uiHandler;
	private MnPaperCommentBar commentBar = null;
	/**
	 * Set by onZoom and onNoZoom and reported by isZoom2.
	 */
	private boolean isZoomed = false;
	LoginCallback2 retryCallback;
	LoginCallback2 cancelCallback;
	private DownloadContentPresenter pictureLoader;
	private String pictureUrl;
	private ContextBase contextBase;
	
	/**
	 * Copies oldPath to newPath plus fileName joined with no separator, so newPath needs its
	 * trailing one; mkdir makes only the last directory level, an existing target is overwritten,
	 * and any failure, such as a missing source, prints the trace and returns false.
	 */
	public static boolean copyFile(String oldPath, String newPath, String fileName) {
		boolean isOk = true;
		InputStream inStream = null;
		//创建目标目录
		File file = new File(newPath);
		if (!file.exists()) {
			file.mkdir();
		}
		//新建目标文件
		FileOutputStream fs = null;
		try {
			File oldfile = new File(oldPath);
			inStream = new FileInputStream(oldfile);
			fs = new FileOutputStream(newPath+fileName, false);
			byte[] buffer = new byte[7*1024];
			int length;
			// read returns -1 at end of stream, which ends the loop, and each pass writes only the
			// bytes read, so a short final chunk is copied exactly.
			while ((length = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, length);
			}
			
			fs.close();
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			isOk = false;
		} finally {
			// Closing again after the closes above does nothing.
			try {
				if (fs != null) fs.close();
				if (inStream != null) inStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}

	/**
	 * Returns the activity set by the latest onCreate, or null before any; onDestroy leaves it
	 * set.
	 */
	public static MnPaperPicture getInstance() {
		return instance;
	}

	/**
	 * Listeners, login callbacks and requestHandler are built here, before onCreate, each holding
	 * this activity; requestHandler must exist before onActionWithParams hands it to the
	 * presenter.
	 */
	public MnPaperPicture() {
		uiHandler = new Handler();
		prevClickListener = new FirstButtonClickListener(this);
		nextClickListener = new SecondButtonClickListener(this);
		retryCallback = new ReadPaperTask(this);
		cancelCallback = new OpenPaperUrlTask(this);
		this.requestHandler = new ImageSaveHandler(this);
	}

	public void onCreate(Bundle bundle) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		setContentView(R.layout.mn_paper_picture);

		// Finishing the earlier activity keeps one picture screen open; the static is pointed at
		// this one just below.
		if (instance != null && instance != this) {
			instance.finish();
			instance = null;
		}

		ReaderPreferences.initPreferences(this);
		activityContext = this;
		instance = this;
		contextBase = new ContextBase(activityContext);
		Intent intent = getIntent();
		this.url = intent.getStringExtra("URL");
		this.isFromLocal = intent.getBooleanExtra("MN_PAPER_FROM_LOCAL_MEB",
				false);
		imageGroup = intent.getStringExtra("IMAGE_GROUP");
		Logger.debug(TAG, "MnPaperPicture.java url=" + this.url);

		// Remote mode needs a usable URL: null, empty or the text null shows a toast and finishes.
		// finish only schedules the close, so onCreate keeps running the setup below.
		if (!this.isFromLocal
				&& (this.url == null || "".equals(this.url) || "null"
						.equalsIgnoreCase(this.url))) {
			Toast.makeText(this.activityContext,
					R.string.mn_paper_picture_urlNull, 1).show();
			this.finish();
		}

		// Remote loading also needs a connection; local content skips this check.
		if (!this.isFromLocal && !NetworkMonitor.isNetworkConnected()) {
			Toast.makeText(this.activityContext,
					R.string.network_error_hint, 1).show();
			this.finish();
		}

		// 禁用父容器手势
		mParentGestureEnable = false;
		pictureLayout = (RelativeLayout) findViewById(R.id.mn_paper_picture_layout);
		webviewLayout = (RelativeLayout) pictureLayout
				.findViewById(R.id.readonline_webview_layout);
		webView = (MnPaperPictureWebView) webviewLayout
				.findViewById(R.id.pictureWebView);
		this.webSettings = webView.getSettings();

		switch (this.screenDensity = this.activityContext.getResources()
				.getDisplayMetrics().densityDpi) {
		default:
			WebSettings.ZoomDensity zoomdensity = WebSettings.ZoomDensity.MEDIUM;
			break;

		case 240:
		case 320:
			WebSettings.ZoomDensity zoomdensity1 = WebSettings.ZoomDensity.FAR;
			break;

		case 160:
			WebSettings.ZoomDensity zoomdensity2 = WebSettings.ZoomDensity.MEDIUM;

			break;

		case 120:
			WebSettings.ZoomDensity zoomdensity3 = WebSettings.ZoomDensity.CLOSE;
			break;
		}

		// Mode 1 is LOAD_CACHE_ELSE_NETWORK; it is replaced further down by mode 2, LOAD_NO_CACHE,
		// after clearCookies.
		this.webSettings.setCacheMode(1);
		// 不储存密码
		this.webSettings.setSavePassword(false);
		// 不储存表单
		this.webSettings.setSaveFormData(false);
		// 设置默认缩放级别
		this.webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		// JavaScript must be on, because the swipe handlers drive the page through javascript:
		// URLs.
		this.webSettings.setJavaScriptEnabled(true);
		this.webSettings.setDefaultTextEncodingName("UTF-8");
		this.webView.setWebChromeClient(new WebChromeClient());

		this.webView.requestFocus();
		this.webView.requestFocusFromTouch();
		this.webView.setListener(this);
		this.webView.clearCookies(this);
		this.webView.getSettings().setCacheMode(2);
		
		this.webView.setOnLongClickListener(new ConsumeLongClickListener(this));

		try {
			// Local content is rendered from the image group's HTML with the asset folder as base
			// URL, so relative references resolve against app assets; with no image group nothing
			// is loaded, and any exception while building or loading is printed and leaves the
			// view empty.
			if (this.isFromLocal) {
				if (this.imageGroup != null) {
					String tempImgGrp = "MnpaperPicture...325.." + this.imageGroup;
					ImgGroupBlock imgBlk = BackClickListener.getInstance().getImageGroup(this.imageGroup);
					tempImgGrp = "MnpaperPicture...327.." + imgBlk.toString();
					PaperPicHtmlBuilder builder = new PaperPicHtmlBuilder(imgBlk);
					String tempImgOwn = builder.toHtml();
					tempImgGrp = "MnpaperPicture...330.." + tempImgOwn;
					this.webView.loadDataWithBaseURL("file:///android_asset/", tempImgOwn, "text/html", "utf-8", null);
					this.webView.requestFocus();  
			        this.webView.invalidate();  
				}
			} else
				this.webView.loadUrl(url);
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		// instance is this activity by now, so the popup belongs to it; cancelling the popup goes
		// to CancelFinishListener.
		this.popupWindow = new DialogManager(this.instance, false);
		this.popupWindow.reset();
		this.popupWindow.setCancelCallback(new CancelFinishListener(this));
	}

	/**
	 * Cookies and cache are cleared first, then the web view is hidden, destroyed and nulled, so
	 * later code must check webView for null; an exception is printed and the popups are still
	 * dismissed and released before super.onDestroy.
	 */
	public void onDestroy() {
		try {
			// createInstance must come before CookieSyncManager.getInstance, which throws if no
			// instance exists.
			CookieSyncManager.createInstance(this);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
			if (this.webView != null) {
				JSWebView.clearHTTPCache();
				this.webView.setVisibility(View.GONE);
				this.webView.clearHistory();
				this.webSettings.setBuiltInZoomControls(false);
				setVisible(false);
				// 停止加载，清除当前所有加载
				this.webView.destroy();
				this.webView = null;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		hidePopup();
		this.extraPopup = null;
		this.popupWindow = null;
		super.onDestroy();
	}

	@Override
	protected void doItBeforeFinish() {
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Turns zoom on but hides the on-screen zoom buttons: on API 8 to 10 through the web view's
	 * disableZoomControls and on API 11 and up through setDisplayZoomControls, each skipping the
	 * listed device models.
	 */
	public final void onZoom() {
		isZoomed = true;
		Logger.debug(TAG, "zoom()");
		this.webSettings.setSupportZoom(true);
		// 设置出现缩放工具
		this.webSettings.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT > 7 && Build.VERSION.SDK_INT < 11
				&& !Build.MODEL.equals("MT870")
				&& !Build.MODEL.equals("MT917")) {
			this.webView.disableZoomControls(this.webView);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
				&& !Build.MODEL.equals("Lenovo A630t")) {
			this.webSettings.setDisplayZoomControls(false);
		}
	}

	/**
	 * Clears the flag read by isZoom2 and turns off zoom and its built-in controls.
	 */
	public final void onNoZoom() {
		isZoomed = false;
		Logger.debug(TAG, "zoom()");
		this.webSettings.setSupportZoom(false);
		// 隐藏缩放工具
		this.webSettings.setBuiltInZoomControls(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Moves to the next picture by running the page's nextPicture function with the web view's
	 * token id; the page must define it and webView must not be destroyed yet.
	 */
	public final void onSwipeLeft() {
		String url = "javascript:nextPicture('" + webView.getTokenId() + "')";
		Logger.verbose("Chw", "loadUrl(" + url);
		webView.loadUrl(url);
	}

	public final void onSwipeRight() {
		String url = "javascript:prevPicture('" + webView.getTokenId() + "')";
		webView.loadUrl(url);
	}

	public final boolean isZoom2() {
		Logger.debug(TAG, "MnPaperPicture.java isZoom() isZoom = " + isZoomed);
		return isZoomed;
	}

	/**
	 * Both popup helpers check for null and for the current showing state, so onDestroy can call
	 * hidePopup even when the popup was never shown.
	 */
	public final void hidePopup() {
		if ((popupWindow != null) && (popupWindow.isShowing())) {
			popupWindow.dismiss();
		}
	}

	public final void showPopup() {
		if ((popupWindow != null) && (!popupWindow.isShowing())) {
			popupWindow.show();
		}
	}

	/**
	 * Expects URL, picName and picDescription in the map, and URL must not be null, since contains
	 * is called on it.
	 */
	public final void onActionWithParams(HashMap hashmap) {
		String url = (String) hashmap.get("URL");
		String name = (String) hashmap.get("picName");
		String description = (String) hashmap.get("picDescription");
		
		// A new presenter is made on each call and reports to requestHandler, the ImageSaveHandler
		// built in the constructor.
		this.pictureLoader = new DownloadContentPresenter(instance,
				this.requestHandler, DownloadType.DOWNLOAD_IMAGE_HTTP);
		// 添加token_id信息
		if (!(ErrorMessages.getTokenId() == null || ErrorMessages.getTokenId()
				.equalsIgnoreCase(""))) {
			// With token T, a/b.jpg becomes a/b.jpg?tokenid=T, a/b.jpg?x=1 becomes
			// a/b.jpg?x=1&tokenid=T, and a/b.jpg? just gets tokenid=T appended.
			if (!url.contains("?")) {
				url += "?";
			} else if (!url.endsWith("?")) {
				url += "&";
			}
			url += "tokenid=" + ErrorMessages.getTokenId();
		}
		// Kept as the last requested picture URL, token included, and sent under the url key.
		this.pictureUrl = url;
		
		
		Bundle params = new Bundle();
		params.putString("url", this.pictureUrl);
		params.putString("picName", name);
		params.putString("picDescription", description);
		this.pictureLoader.sendRequestWithBundle(params);
	}

	/**
	 * Declared without an initializer, so the value set in the constructor is the one
	 * onActionWithParams uses.
	 */
	private Handler requestHandler;
	
}
