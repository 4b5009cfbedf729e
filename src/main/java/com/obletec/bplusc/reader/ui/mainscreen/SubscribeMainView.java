/*
 * Shows the signed-in user's subscribed periodicals as a paged, pull-to-refresh list, with error,
 * empty and login screens stacked over it. The constructor builds the layouts, registers
 * refreshReceiver and calls refresh2, which picks the error page, the login view or a
 * loadCatalogPage request. loadCatalogPage builds the URL, starts a timeout and sends the
 * download, whose result CatalogResultHandler turns into catalogList and adapter. loadMore asks
 * for further pages after a footer tap or a swipe at the bottom. The helper classes share this
 * view's package-private fields, and onDestroy must run to unregister the receiver.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.bookshelf.BookshelfAdapter;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.login.LoginManager;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public final class SubscribeMainView extends BaseMainScreenView implements UiRefreshable, PullRefreshListener {
    BlockListView listView;
    private RefreshTimerTask timeoutTask;
    /**
     * Set to the most recently constructed view.
     */
    private static SubscribeMainView instance = null;
    private DownloadContentPresenter catalogRequest;
    protected boolean atBottom;
    ViewGroup.LayoutParams listLayoutParams;
    View footerView;
    private LinearLayout mainLayout;
    private LinearLayout subscribeLayout;
    FrameLayout contentLayout;
    /**
     * The 1-based page last requested; loadCatalogPage overwrites it and loadMore advances it.
     */
    int currentPage = 1;
    /**
     * Set from the first page's parse result; appended pages are accepted only while currentPage
     * does not exceed it.
     */
    int totalPageCount;
    /**
     * True from loadMore until the handler appends the next page, which blocks a second request in
     * the meantime.
     */
    boolean loadingMore = false;
    /**
     * Non-null only while a timeout is pending; stopTimeoutTimer sets it back to null.
     */
    Timer timer;
    private HashMap pageMap;
    JSWebView errorWebView;
    /**
     * The URL of the latest request; CatalogResultHandler accepts only responses whose request URL
     * equals it.
     */
    String catalogUrl;
    /**
     * Null means the next request is the first one and sends pageNo 0.
     */
    String pageNo = null;
    public BookshelfAdapter adapter;
    /**
     * Replaced on each first-page load and appended to on later pages; it stays null until the
     * first response is parsed.
     */
    List catalogList;
    ChannelTabView channelTabView;
    SuperAbstractActivity activity;
    private LayoutInflater inflater;
    private View emptyButton;
    private LinearLayout placeholderLayout = null;
    private TextView placeholderText = null;
    View emptyView;
    private Button loginButton;
    private View loginView;
    private ImageView loginIcon;
    /**
     * Milliseconds before the timeout task runs, unless a matching response stops the timer first.
     */
    private int timeoutMillis = 45000;
    private View loadingMoreView;
    protected View moreView;
    boolean needReload = false;
    private LoginCallback2 loginCallback = new LoginSuccessCallback(this);
    private Handler resultHandler = new CatalogResultHandler(this);
    private DownloadDao dbHelper;
    private String pageSize = null;
    private PullRefreshLayout listController;
    private LogionLoadingHintView loadingHint;
    private Button backButton;
    private float touchStartY;
    AdapterView.OnItemClickListener itemClickListener = new CatalogItemClickListener(this);
    BroadcastReceiver refreshReceiver = new SubscribeBroadcastReceiver(this);
    AbsListView.OnScrollListener scrollListener = new CatalogScrollListener(this);
    Handler timeoutHandler = new TimeoutHandler(this);
    private Handler refreshHandler = new RefreshHandler(this);

    /**
     * The activity must be a MainScreen, since it is cast to one to call addSkinView.
     */
    public SubscribeMainView(SuperAbstractActivity activity, HashMap pageMap, ChannelTabView channelTabView) {
        super(activity, activity);
        this.activity = activity;
        this.pageMap = pageMap;
        instance = this;
        this.channelTabView = channelTabView;
        // The receiver is registered here and unregistered only in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WEB_VIEW_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
        intentFilter.addAction("SUBSCRIBE_UPDATE_BROADCASTcom.solritra.client");
        activity.registerReceiver(refreshReceiver, intentFilter);
        ((MainScreen) activity).addSkinView(this);
        dbHelper = new DownloadDao(getContext());
        inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
        mainLayout = (LinearLayout) inflater.inflate(R.layout.paper_mysubscript, null);
        subscribeLayout = (LinearLayout) mainLayout.findViewById(R.id.new_subscribe_page_layout);
        listView = (BlockListView) inflater.inflate(R.layout.paper_mysubscript_list, null);
        listController = new PullRefreshLayout(this.activity, listView, this);
        contentLayout = (FrameLayout) mainLayout.findViewById(R.id.content_layout);
        // The pull-to-refresh wrapper goes in first, and the loading hint is added after it so the
        // hint is drawn over the list.
        contentLayout.addView(listController);
        loadingHint = (LogionLoadingHintView) inflater.inflate(R.layout.logion_loading_data_hint, null);
        contentLayout.addView(loadingHint);
        backButton = (Button) this.subscribeLayout.findViewById(R.id.secondary_title_back_button);
        addView(this.mainLayout);
        // The error page, empty view and login view are built here but not attached; refresh2, the
        // result handler and showLoginView add them when needed.
        errorWebView = new RefreshWebView(this, this.activity);
        errorWebView.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.getErrorPage(this.activity, ErrorMessages.getErrorCode()), "text/html", "utf-8", null);
        emptyView = inflater.inflate(R.layout.paper_mysubscript_empty, null);
        emptyButton = emptyView.findViewById(R.id.paper_mysubscript_btn);
        emptyButton.setOnClickListener(new ActionClickListener(this));
        loginView = inflater.inflate(R.layout.mnpaper_login, null);
        loginButton = (Button) loginView.findViewById(R.id.paper_login_btn);
        loginButton.setOnClickListener(new LoginClickListener2(this));
        loginIcon = (ImageView) loginView.findViewById(R.id.paper_login_icon);
        // Themes the new views before refresh2 starts the first load.
        updateUIResource();
        refresh2();
    }

    /**
     * Requests one catalog page. With token T and no earlier request, the base URL gains
     * "&tokenid=T&pageNo=0&pageSize=10".
     */
    private void loadCatalogPage(int page) {
        if (contentLayout != null && emptyView != null) {
            contentLayout.removeView(emptyView);
        }
        // A new timeout starts only when none is pending, so back-to-back requests share the first
        // timer.
        if (timer == null) {
            timer = new Timer();
            timeoutTask = new RefreshTimerTask(this, (byte) 0);
            timer.schedule(timeoutTask, (long) timeoutMillis);
            Log.v("SubscribeView", "start Time out");
        }

        Logger.error("SubscribeData", "sendgetpapersub");
        this.currentPage = page;
        String str = "http://wap.newsportal.example/bbc/p/getSubscribedNewspapers.jsp?vt=9";
        if (LoginModel.getInstance().isLoggedIn()) {
            if (ErrorMessages.getTokenId() != null && !ErrorMessages.getTokenId().equalsIgnoreCase("")) {
                // The base URL already holds a query and does not end in "?", so "&" is added
                // before the token.
                if (!str.contains("?")) {
                    str = str + "?";
                } else if (!str.endsWith("?")) {
                    str = str + "&";
                }
                str = str + "tokenid=" + ErrorMessages.getTokenId() + "&";
            } else {
                // A signed-in user without a token still sends an empty tokenid parameter.
                str = str + "&tokenid=&";
            }
        }

        catalogUrl = str;
        // The first request asks for page "0", later ones for the current page number
        if (this.pageNo == null) {
            this.pageNo = "0";
        } else {
            // After the first request, a pull refresh asks for page 1 and loadMore asks for 2, 3
            // and so on, because only the broadcast receiver resets pageNo to null.
            this.pageNo = String.valueOf(this.currentPage);
        }
        if (pageSize == null) {
            pageSize = "10";
        }
        if (!catalogUrl.endsWith("&") && !catalogUrl.endsWith("?")) {
            catalogUrl = catalogUrl + "&";
        }
        catalogUrl = catalogUrl + "pageNo=" + pageNo + "&pageSize=" + pageSize;

        // The result is delivered to resultHandler, which is a CatalogResultHandler.
        catalogRequest = new DownloadContentPresenter(getContext(), this.resultHandler, DownloadType.DOWNLOAD_IMAGE_HTTP);
        Bundle bundle = new Bundle();
        bundle.putString("url", catalogUrl);
        // The sync manager is created before cookies are read, and a stored site cookie goes into
        // the request bundle as a Cookie header.
        CookieSyncManager.createInstance(activity);
        String cookie = CookieManager.getInstance().getCookie("http://wap.newsportal.example/bbc/");
        if(cookie!=null && !cookie.equals("")) {
        	HashMap header = new HashMap();
        	header.put("Cookie", cookie);
        	bundle.putSerializable("hesders", header);
        }
        catalogRequest.sendRequestWithBundle(bundle);
    }

    /**
     * Removes a downloaded response file; a missing file is skipped, and any exception is printed
     * rather than thrown.
     */
    static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Chooses what to show on a full reload; only the online, signed-in case sends a request, for
	 * currentPage.
	 */
	final void refresh2() {
        Logger.error("SubscribeData", "init dataLoginModel.Instance().getUserPermission()=" + LoginModel.getInstance().isLoggedIn());

        if(!NetworkMonitor.isNetworkConnected()) {
            // Removing and then adding puts the error page on top without adding it twice.
            contentLayout.removeView(this.errorWebView);
            contentLayout.addView(this.errorWebView);
        } else if(!LoginModel.getInstance().isLoggedIn()) {
        	showLoginView();
        } else {
        	hideLoginView();
            contentLayout.removeView(this.emptyView);
            loadCatalogPage(this.currentPage);
        }
    }

    /**
     * Cancels and drops the pending timeout. It is synchronized on the class and does nothing when
     * no timer is pending.
     */
    static synchronized void stopTimeoutTimer(SubscribeMainView view) {
        if (view.timer != null) {
            view.timer.cancel();
            view.timer.purge();
            view.timer = null;
            Log.v("SubscribeView", "stop Time out");
        }
    }

	/**
	 * Requests the next page only when none is loading, a footer view is known, and the adapter
	 * count differs from catalogList's size.
	 */
	final void loadMore() {
		if (!loadingMore && footerView != null
				&& adapter.getCount() != catalogList.size()) {
			loadingMoreView = footerView.findViewById(R.id.logion_loading_more);
			moreView = footerView.findViewById(R.id.boookmark_more);
			loadingMore = true;
			// The footer swaps its more view for the loading indicator until the next page
			// arrives.
			moreView.setVisibility(View.INVISIBLE);
			loadingMoreView.setVisibility(View.VISIBLE);
			currentPage++;
			loadCatalogPage(currentPage);
		}
	}

    /**
     * Fixes the list height to fit every entry when the adapter has rows, so 10 entries give 3000
     * px; otherwise the list fills its parent.
     */
    static void resizeListView(SubscribeMainView view) {
        if (view.adapter != null && !view.adapter.isEmpty()) {
            // Each catalog entry is given 300 px of list height
            view.listLayoutParams = view.listView.getLayoutParams();
            view.listLayoutParams.height = view.catalogList.size() * 300;
            view.listView.setLayoutParams(view.listLayoutParams);
        } else {
            view.listLayoutParams = view.listView.getLayoutParams();
            // -1 is MATCH_PARENT.
            view.listLayoutParams.height = -1;
            view.listLayoutParams.width = -1;
            view.listView.setLayoutParams(view.listLayoutParams);
        }
    }

	/**
	 * Ends the pull-to-refresh loading state; CatalogResultHandler calls it after every message.
	 */
	public final void refreshListView() {
		listController.finishLoading(true);
	}

	public final boolean isLoadingMore() {
		return loadingMore;
	}

	/**
	 * When offline, only a toast is shown; otherwise message 306 is posted to refreshHandler.
	 */
	public final void requestRefresh() {
		if (!NetworkMonitor.isNetworkConnected()) {
			Toast.makeText(
					this.activity,
					getResources().getString(
							R.string.network_error_hint), 0).show();
		} else {
			this.refreshHandler.sendEmptyMessage(306);
		}
	}

	/**
	 * Treats an upward swipe made while the last row is visible as a request for the next page. On
	 * a 1920 px tall screen the swipe must exceed 96 px, and totalPageCount must be above 0, so a
	 * first page must already have been parsed. The event is always passed on, so the list still
	 * scrolls.
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
		if (atBottom) {
			if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = motionEvent.getY();
			} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
				float offset = touchStartY - motionEvent.getY();
				if (offset > getResources().getDisplayMetrics().heightPixels / 20.0D
						&& totalPageCount > 0) {
					// The footer is taken from the adapter, since no row tap supplied one.
					footerView = adapter.getMoreView();
					loadMore();
				}
			}
		}
		if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			// Reset on every release, so an up event without a recorded down gives a negative
			// offset and never loads.
			touchStartY = 0.0F;
		}
		return super.dispatchTouchEvent(motionEvent);
	}

	@Override
	public final boolean handleResult(int operationType) {
		return false;
	}

	@Override
	public final void hideLoginView() {
		contentLayout.removeView(loginView);
	}

	@Override
	public final void hideLogionLoadingHintView() {
		if (loadingHint != null) {
			loadingHint.stopHint();
			contentLayout.removeView(loadingHint);
		}
	}

	@Override
	public final void login() {
		// loginCallback, a LoginSuccessCallback, removes the login and loading views when
		// LoginManager runs it.
		LoginManager.requireLogin(activity, loginCallback);
	}

	@Override
	public final void onDestroy() {
		// Must run exactly once, because unregisterReceiver throws if the receiver is no longer
		// registered.
		activity.unregisterReceiver(refreshReceiver);
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void pullRefreshStart() {
		// Unlike refresh2, a pull refresh skips the network and login checks and always requests
		// page 1.
		loadCatalogPage(1);
	}

	@Override
	public final void sendRequest() {
	}

	@Override
	public final void showLoginView() {
		// emptyView is removed and loginView is re-added, so the login prompt sits on top exactly
		// once.
		contentLayout.removeView(emptyView);
		contentLayout.removeView(loginView);
		contentLayout.addView(loginView);

	}

	@Override
	public final void updateUIResource() {
		if(emptyView != null)
        {
        	emptyView.setBackgroundResource(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct"));
        	emptyButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_blue_style, "drawable", "btn_blue_style"));
        }
		
		if(loginView != null) {
        	loginView.setBackgroundResource(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct"));
        	View localView = loginView.findViewById(R.id.paper_login_txt);
            ((TextView)localView).setTextColor(this.getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_input_text_color, "color", "wlan_input_text_color")));
            loginButton.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.btn_blue_style, "drawable", "btn_blue_style"));
            loginButton.setTextColor(this.getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_loginbtn_text_color, "color", "wlan_loginbtn_text_color")));
            loginIcon.setBackgroundResource(ThemeHelper.getModeResourceId(R.drawable.cry_face, "drawable", "cry_face"));            
        }
		
		if (listView != null) {
            listView.setDivider(getResources().getDrawable(ThemeHelper.getModeResourceId(R.drawable.block_divider, "drawable", "block_divider")));
            listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.block_diver_height));
		}
		
		// The adapter exists only after a first page has loaded.
		if (adapter != null) {
			adapter.refresh();
		}

		if (listController != null) {
			listController.updateUIResource();
		}
		
		listView.setBackgroundColor(getResources()
				.getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
		
		if (errorWebView != null) {
			errorWebView.setBackgroundColor(getResources()
					.getColor(ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
			
			errorWebView.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.getErrorPage(
									activity, ErrorMessages.getErrorCode()), "text/html", "utf-8", null);
		}
		
		if (emptyView != null) {
			((TextView)emptyView.findViewById(R.id.paper_mysubscript_txt)).setTextColor(getResources()
					.getColor(ThemeHelper.getModeResourceId(R.color.setting_detail_textColor, "color", "setting_detail_textColor")));
		}
	}
}
