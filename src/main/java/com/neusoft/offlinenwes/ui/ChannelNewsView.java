/*
 * Shows one news channel as a pull-to-refresh list backed by a ChannelNewsBean and drives its
 * loading. The constructor fixes URL parameters, builds device headers and registers two
 * receivers. onResume, refresh and load-more each build a request via buildRequest, set its URL,
 * strategy and round flag, and pass it to NewsLoader; ChannelNewsHandler then applies the result
 * to this view. The list UI is created on the first data and dropped by recycle or onDestroy, and
 * only onDestroy unregisters the receivers.
 */
package com.neusoft.offlinenwes.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.BaseLoadingView;
import com.obletec.bplusc.reader.ui.mainscreen.HorizontalPagerView;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.util.Logger;
import com.neusoft.offlinenwes.ChannelNewsBean;
import com.neusoft.offlinenwes.LoadStrategy;
import com.neusoft.offlinenwes.NewsLoader;
import com.neusoft.offlinenwes.NewsRequest;
import com.neusoft.offlinenwes.NewsType;
import com.neusoft.offlinenwes.PicNewsHelper;
import com.solritra.client.R;

import java.util.HashMap;

public final class ChannelNewsView extends BaseLoadingView implements UiRefreshable, PullRefreshListener {

	private final String TAG = "ChannelNewsView";
	/**
	 * The id prefix selects behaviour. TT channels page by a display-time cursor and send token
	 * and device headers, PN channels count 10 per page and have no dividers, and other channels
	 * page by number.
	 */
	final String channelId;
	ChannelNewsBean newsList;
	private boolean hasLoadedOnce = false;
	boolean hasMore = false;
	private boolean cacheFirst = true;
	Context context;
	/**
	 * Set by recycle so that the next onResume loads from cache only.
	 */
	private boolean needsCacheRestore = false;
	private IdentityReceiver identityReceiver;

	MoreListView blockList;
	BlockAdapter blockAdapter;
	String url;
	HashMap requestHeaders;
	WebView errorView;
	LinearLayout container;
	PullRefreshLayout pullRefreshView;
	private boolean actionReceiverRegistered;
	Window window;

	/**
	 * Set after the first successful response; from then on failures no longer add the error page.
	 */
	boolean responded = false;

	private boolean identityReceiverRegistered = false;
	/**
	 * 分页页码
	 */
	int page = 1;

	private final int pageSize = 20;
	private final int fallbackPageSize = 10;

	/**
	 * 上次响应返回的时间，随后续请求发送
	 */
	long nextCursor = 0;
	
	/**
	 * Set by onResume and by the tab-resume broadcast; the handler toasts network errors only
	 * while it is true.
	 */
	protected boolean resumed;

	public ChannelNewsView(Context context, String channelID, String url,
			Window window) {
		super(context);

		setLayoutParams(matchParams);
		this.channelId = channelID;
		this.context = context;
		this.newsList = new ChannelNewsBean();
		this.window = window;
		// vt and ChannelID are set once here; buildRequest, refresh and load-more add token, page
		// size and paging parameters on top.
		this.url = PicNewsHelper.setUrlParam(url, "vt", "9");
		this.url = PicNewsHelper.setUrlParam(this.url, "ChannelID", channelID);
		requestHeaders = PicNewsHelper.buildDeviceInfo(this.context, this.window);

		errorView = new RefreshWebView(this, context);
		updateUIResource();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action_identity_change");
		intentFilter
				.addAction("CHANGE_CITY_REFRESH_ACTION_NEWSPAPER_ETcom.solritra.client");
		intentFilter.addAction("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
		// actionReceiver and both handlers are field initializers, which Java runs right after
		// super(), so they already exist for registration and for the first request.
		context.registerReceiver(actionReceiver, intentFilter);
		this.actionReceiverRegistered = true;
		identityReceiver = new IdentityReceiver();
		identityReceiver.owner = this;
		// An identity change reaches this view twice, because both this receiver and
		// actionReceiver rebuild requestHeaders.
		context.registerReceiver(identityReceiver, new IntentFilter("action_identity_change"));
		identityReceiverRegistered = true;

	}

	final NewsRequest buildRequest() {
		NewsRequest request;
		if (channelId.startsWith("TT")) {
			this.url = PicNewsHelper.setUrlParam(this.url, "tokenid",
					ErrorMessages.getTokenId());
			request = new NewsRequest(this.url, channelId, NewsType.CHANNEL_NEWS,
					responseHandler);

			if (this.channelId.equals("TT002")) {
				this.requestHeaders.putAll(PicNewsHelper
						.getCookieHeaders(this.context));
				
			}
			request.setHeaders(requestHeaders);

		} else {
			// Non-TT requests ask for 20 items per page, matching the page*20 count the adapter
			// reports for non-PN channels.
			this.url = PicNewsHelper.setUrlParamInt(url, "pagesize", pageSize);
			request = new NewsRequest(this.url, channelId, NewsType.CHANNEL_NEWS,
					responseHandler);
			if (this.channelId.equals("TT002")) {
				this.requestHeaders.putAll(PicNewsHelper
						.getCookieHeaders(this.context));
			
				
			request.setHeaders(requestHeaders);
			}
		}
		// Zero means no response has supplied a fetch time yet, so no last refresh time is sent.
		if (this.nextCursor != 0) {
			request.setLastRefreshTime(this.nextCursor);
		}
		return request;
	}

	void submitRequest(NewsRequest request) {
		Logger.error("NewsTime", "getNewsBean start\t"
				+ request.getStrategy() + "\t" + System.currentTimeMillis());
		Logger.error("ChannelNewsView",
				"getNewsBean start\t" + request.getNeedRoundNews() +"\t "+ request.toString());
		NewsLoader.getInstance().execute(request);
	}

	public final void stopRefreshing() {
		if (pullRefreshView != null) {

			pullRefreshView.finishLoading(true);

		}

	}

	public final void setCacheFirst(boolean cacheFirst) {
		this.cacheFirst = cacheFirst;

	}

	/**
	 * Drops the data and list UI but keeps the receivers registered. The next onResume then loads
	 * from cache only, and the handler rebuilds the list on that response because blockList is
	 * null again.
	 */
	public final void recycle() {
		this.needsCacheRestore = true;
		this.page = 1;
		newsList.clear();
		if (container != null) {
			container.removeAllViews();
		}

		this.removeView(pullRefreshView);
		if (blockList != null) {
			blockList.onPageLoaded();
		}
		blockList = null;

		pullRefreshView = null;

		System.gc();

	}

	@Override
	public final boolean handleResult(int result) {

		return false;
	}

	@Override
	public final void onDestroy() {

		if (this.actionReceiver != null && this.actionReceiverRegistered) {
			this.context.unregisterReceiver(this.actionReceiver);
			this.actionReceiverRegistered = false;
		}

		if (this.identityReceiver != null && this.identityReceiverRegistered) {
			this.context.unregisterReceiver(this.identityReceiver);
			this.identityReceiverRegistered = false;
		}

		newsList.clear();
		if (container != null) {
			container.removeAllViews();
		}

		this.removeView(pullRefreshView);
		if (blockList != null) {
			blockList.onPageLoaded();
		}
		blockList = null;

		pullRefreshView = null;
		container = null;
		System.gc();
	}

	@Override
	public final void onResume() {
		// The broadcast also reaches this view's own ActionReceiver, which leaves it resumed
		// because the channel ids match.
		this.resumed = true;
		if (channelId != null) {
			if (this.getParent() instanceof HorizontalPagerView) {
				Intent i = new Intent("NEWSTAB_LOCAL_ONRESUME_NEWSPAPER_ETcom.solritra.client");
				i.putExtra("NEWS_CHANNEL_ID", channelId);
				context.sendBroadcast(i);
			}
		}

		NewsRequest request = buildRequest();
		// Flag 9 marks a resume load; the handler replaces the head with it but suppresses the
		// network-error toast.
		request.setNeedRoundNews(9);
		if (needsCacheRestore) {
			needsCacheRestore = false;
			request.setStrategy(LoadStrategy.LOAD_CACHE_ONLY);
			submitRequest(request);
		} else {
			Logger.verbose("NewsTime",
					"onResume" + "\t" + System.currentTimeMillis());
			// With cacheFirst off, the strategy is cache then delayed network. TT002 goes straight
			// to the network. Otherwise the first resume uses cache then delayed network and later
			// ones use delayed network only; for example, a second resume of TT001 gets
			// LOAD_NETWORK_ONLY_DELAY.
			if (!cacheFirst) {
				request.setStrategy(LoadStrategy.LOAD_CACHE_THEN_NETWORK_DELAY);
				submitRequest(request);
			} else if (channelId.equals("TT002")) {
				request.setStrategy(LoadStrategy.LOAD_NETWORK_ONLY);
				submitRequest(request);
			} else if (!hasLoadedOnce) {
				request.setStrategy(LoadStrategy.LOAD_CACHE_THEN_NETWORK_DELAY);
				submitRequest(request);
				hasLoadedOnce = true;
			} else {
				request.setStrategy(LoadStrategy.LOAD_NETWORK_ONLY_DELAY);
				submitRequest(request);
			}
		}

	}

	@Override
	public final void onStop() {

	}

	@Override
	public final void sendRequest() {

	}

	@Override
	public final void updateUIResource() {
		super.updateUIResource();
		if (blockList != null) {
			blockList.setBackgroundColor(getResources().getColor(
							ThemeHelper.getModeResourceId(R.color.block_background_color,
									"color", "block_background_color")));
			blockList.onPageLoaded();
			if (!channelId.startsWith("PN")){
				blockList
				.setDivider(getResources().getDrawable(
						ThemeHelper.getModeResourceId(R.drawable.block_divider,
								"drawable", "block_divider")));
		blockList.setDividerHeight(getResources().getDimensionPixelSize(
				R.dimen.block_diver_height));
			}
		}
		if (pullRefreshView != null) {
			pullRefreshView.updateUIResource();
		}

		if (errorView != null) {

			// Reloads the error page HTML for the current error code, using the asset URL as the
			// base for relative references.
			String restURL = ErrorMessages.getErrorPage(context,
					ErrorMessages.getErrorCode());
			errorView.loadDataWithBaseURL("file:///android_asset/error.html",
					restURL, "text/html", "utf-8", null);
		}

	}

	@Override
	public final void pullRefreshStart() {
		Logger.info("NewsTime", "startRefresh \t \t"
				+ System.currentTimeMillis());
		refresh();

	}

	@Override
	public final void refresh() {
		// Posts a message that makes ErrorViewHandler remove the error page.
		errorHandler.sendEmptyMessage(0);
		NewsRequest request = buildRequest();
		// Pull-refresh asks for newer items. TT001 drops its upper bound and sends the first
		// display time as min_behot_time, other TT channels drop the cursor, and the remaining
		// channels restart at page 1.
		if (channelId.startsWith("TT")) {
			if (channelId.equals("TT001")) {

				url = PicNewsHelper.removeUrlParam(url, "max_behot_time");
				url = PicNewsHelper.setUrlParamInt(url, "min_behot_time",
						newsList.getFirstDisplayTime());
			} else {
				url = PicNewsHelper.removeUrlParam(url, "cursor");
			}

		} else {
			page = 1;
			url = PicNewsHelper.setUrlParam(url, "page", page + "");
		}

		request.setUrl(url);
		// Flag 0 marks a refresh, so the handler replaces the head of the list rather than
		// appending.
		request.setNeedRoundNews(0);
		request.setStrategy(LoadStrategy.LOAD_NETWORK_ONLY);

		submitRequest(request);

	}

	private Handler responseHandler = new ChannelNewsHandler(this);

	private Handler errorHandler = new ErrorViewHandler(this);

	BroadcastReceiver actionReceiver = new ActionReceiver(this);

	ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
}
