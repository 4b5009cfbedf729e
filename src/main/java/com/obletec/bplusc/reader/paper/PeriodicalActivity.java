/*
 * Shows a paged list of periodicals for the ppid given in the intent, requesting pages through a
 * DownloadContentPresenter whose replies go to a message handler. A one-shot Timer of
 * timeoutMillis guards requests: showContent stops it and removes the loading hint, and onTimeout
 * removes the hint and rolls back a load-more page. An upward swipe starts loadNextPage, and
 * loadingMore limits loading to one page at a time until updateFooter or onTimeout clears it. When
 * offline, an error page web view is laid over the list. Static helpers take the activity as an
 * argument and work on its package-visible fields.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obletec.bplusc.bookshelf.PeriodicalDownloadAdapter;
import com.obletec.bplusc.controls.BlockListView;
import com.obletec.bplusc.database.DownloadDao;
import com.obletec.bplusc.database.PeriodicalReadStatusManager;
import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.PeriodicalReadStatus;
import com.obletec.bplusc.httpservice.util.DownloadState;
import com.obletec.bplusc.httpservice.util.DownloadType;
import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.reader.ui.mainscreen.UiRefreshable;
import com.obletec.bplusc.util.ErrorMessages;
import com.obletec.bplusc.view.LogionLoadingHintView;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 期刊订阅界面
 * 
 */

public class PeriodicalActivity extends SuperAbstractActivity implements UiRefreshable {
    private DownloadContentPresenter presenter;
    JSWebView webView;
    Context context;
    String requestUrl;
    BlockListView listView;
    LogionLoadingHintView loadingHint2;
    PeriodicalDownloadAdapter adapter;
    /**
     * loadNextPage only asks for more while its size differs from the adapter's count.
     */
    List items;
    protected View bookmarkMore;
    Timer timeoutTimer;
    private PeriodicTask timeoutTask;
    /**
     * Only while true does dispatchTouchEvent look for the upward swipe that loads more.
     */
    boolean pullEnabled;
    FrameLayout container;
    /**
     * True from loadNextPage until updateFooter or onTimeout resets it; while true, further swipes
     * start no request.
     */
    boolean loadingMore = false;
    private TextView titleText;
    private Button backButton;
    DownloadDao database;
    View footerView;
    String ppid;
    private String breedName;
    /**
     * Null until the first request, which sends page 0; each later request sends the current page
     * number.
     */
    private String pageParam = null;
    private String pageSizeParam = null;
    private View loadingMoreView;
    /**
     * A swipe loads more only when firstVisible is above 0. page starts at 1 and holds the page
     * last asked for.
     */
    int firstVisible, visibleCount, page = 1;
    
    DownloadItem currentDownload = null;// 最近一次查询到的下载记录
    private float lastTouchY;
    
    /**
     * Delay in milliseconds before the one-shot timeout task runs.
     */
    private int timeoutMillis = 4 * 1000;
    
    private Handler handler = new PeriodicalMessageHandler(this);

    private AdapterView.OnItemClickListener itemClickListener = new PeriodicalItemClickListener(this);

    private AbsListView.OnScrollListener scrollListener = new PeriodicalScrollListener(this);
    
    Handler uiHandler = new PeriodicalTimeoutHandler(this);
    @Override
    protected final void createPage(HashMap map) {
    }

    @Override
    protected final ViewGroup getContentView() {

        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A Menu key press is consumed so no menu opens, and a Back press finishes at once; key-up
        // events go on to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {

            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records where the finger went down and compares it on release to spot an upward swipe.
        if (pullEnabled) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                float Y2 = ev.getY();
                // The finger must travel up more than a twentieth of the screen height. Example:
                // on a 1920 px tall screen the swipe must exceed 96 px, and the list must not be
                // at its first item.
                if ((lastTouchY - Y2) > (getResources().getDisplayMetrics().heightPixels / 20.0)
                        && firstVisible > 0) {
                    footerView = adapter.getMoreView();
                    loadNextPage();
                }
            }
        }
        // Reset on every release even when pulling is off, so a stale start point never counts
        // toward the next gesture.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastTouchY = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        context = this;
        setContentView(R.layout.periodicals_on_layout);
        LayoutInflater mInflater = LayoutInflater.from(this);

        Intent intent = getIntent();
        ppid = intent.getStringExtra("PPID");
        breedName = intent.getStringExtra("BREEDNAME");
        // The breed name gets the periodicals title appended, and the title bar shows this
        // combined text.
        if (breedName != null) {
            breedName += getResources().getText(R.string.periodicals_title);
        }
        // Starts the first request, when online, before the list and loading hint are built.
        initAndLoad();
        listView = (BlockListView) mInflater.inflate(R.layout.paper_mysubscript_list, null);
        loadingHint2 = (LogionLoadingHintView) mInflater.inflate(R.layout.logion_loading_data_hint, null);        
        container = (FrameLayout) findViewById(R.id.periodical_commonsecond);
        container.addView(listView);
        // Added after the list, so the loading hint draws on top of it until hideLoadingHint
        // removes it.
        container.addView(loadingHint2);
        titleText = (TextView) findViewById(R.id.secondary_title_text);
        if (breedName != null) {
            titleText.setText(breedName);
        } else {
            titleText.setText(getResources().getText(R.string.periodicals_title));
        }
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        backButton.setOnClickListener(new PeriodicalCloseListener(this));
        items = new ArrayList();
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
        webView = new PeriodicalWebView(this, this);
        // The error page is always loaded, but it is only put in the container when there is no
        // network.
        webView.loadDataWithBaseURL("file:///android_asset/error.html", ErrorMessages.getErrorPage(this,
                ErrorMessages.getErrorCode()), "text/html", "utf-8", null);
        if (!NetworkMonitor.isNetworkConnected()) {
            // Removing first keeps the web view from being added twice and leaves it as the top
            // child over the list.
            container.removeView(webView);
            container.addView(webView);
        }
        updateUIResource();
    }
    
    private void loadPage(int requestedPage) {
        // Only arms when no timer exists, so a request made while an earlier one is timed shares
        // the earlier deadline.
        startTimeout();
        String url = "";
        page = requestedPage;
        url = "http://wap.reader.example/bbc/t/getPeriodicals2.jsp?vt=9";
        // With a token, the base URL already has a query, so "&" is added before tokenid; without
        // one, tokenid is sent empty. The query then holds vt, tokenid, ppid, page and pageSize in
        // that order.
        if (ErrorMessages.getTokenId() != null && !ErrorMessages.getTokenId().equalsIgnoreCase("")) {
            if (!url.contains("?")) {
                url += "?";
            } else if (!url.endsWith("?")) {
                url += "&";
            }
            url += "tokenid=" + ErrorMessages.getTokenId() + "&";
        } else {
            url += "&tokenid=&";
        }
        requestUrl = url;
        requestUrl += "ppid=" + ppid + "&";
        int tempPage = page;
        // First call: pageParam null gives "0". Second call with page 2 gives "2". pageSize stays
        // at "10" once set.
        if (pageParam == null) {
            pageParam = "0";
        } else {
            pageParam = String.valueOf(tempPage);
        }
        if (pageSizeParam == null) {
            pageSizeParam = "10";
        }
        requestUrl += "page=" + pageParam + "&pageSize=" + pageSizeParam;

        // A new presenter is made per request and replaces the last one; replies reach the
        // activity through handler.
        presenter = new DownloadContentPresenter(this.context, handler,
                DownloadType.DOWNLOAD_IMAGE_HTTP);
        Bundle bundle = new Bundle();
        bundle.putString("url", requestUrl);
        presenter.sendRequestWithBundle(bundle);
    }

    /**
     * Opens the download database; when offline, no request is made and no timeout is armed.
     */
    final void initAndLoad() {
        database = new DownloadDao(context);
        if (NetworkMonitor.isNetworkConnected()) {
            loadPage(page);
        }
    }

    final void loadNextPage() {
        // Requires that no load is running and that a footer came from the swipe; the footer swaps
        // its "more" view for a loading spinner.
        if (!loadingMore && footerView != null) {
            if (adapter.getCount() != items.size()) {
                loadingMoreView = footerView.findViewById(R.id.logion_loading_more);
                bookmarkMore = footerView.findViewById(R.id.boookmark_more);
                loadingMore = true;
                bookmarkMore.setVisibility(View.INVISIBLE);
                loadingMoreView.setVisibility(View.VISIBLE);
                // page is raised before the request; onTimeout lowers it again if this request
                // times out.
                page = page + 1;
                loadPage(page);
            }
        }

    }
    
    public final boolean isLoadingMore() {
        return loadingMore;
    }
    final void startTimeout() {

        // A cancelled Timer cannot be scheduled again, so stopTimeout nulls it and this creates a
        // fresh one each time.
        if (timeoutTimer == null) {
            timeoutTimer = new Timer();
            timeoutTask = new PeriodicTask(this, (byte) 0);
            timeoutTimer.schedule(timeoutTask, timeoutMillis);
            Log.v("Chw", "start Time out");
        }
    }

    static void saveReadRecord(PeriodicalActivity activity, Intent intent) {
        PeriodicalReadStatus record = new PeriodicalReadStatus();
        record.breedId = intent.getStringExtra("breedId");
        record.periodicalId = intent.getStringExtra("periodicalID");
        record.publishTime = intent.getStringExtra("publishtime");
        // Stores read status "1" for the breed, periodical and publish time taken from the intent
        // extras.
        record.readStatus = "1";
        PeriodicalReadStatusManager.getInstance(activity.context).saveReadStatus(record);
    }

    static void openRichReader(PeriodicalActivity activity, HashMap map) {
        // Does nothing unless the map holds a non-empty URL string; a non-string value there would
        // fail the cast.
        if (map.get("URL") != null && ((String) map.get("URL")).length() > 0) {
            String url = (String) map.get("URL");
            Intent intent = new Intent(activity.context, MnPaperRichReader.class);
            // Brings an already running rich reader to the front with the new URL instead of
            // stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("URL", url);
            activity.context.startActivity(intent);
        }
    }

    static void deleteLocalFile(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                // The delete result is ignored, and any exception is printed and swallowed.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static boolean isDownloadFinished(PeriodicalActivity activity, String contentId) {
        // Side effect: stores the looked-up record in currentDownload, or null when no record
        // exists for the content id.
        activity.currentDownload = activity.database.findDownloadByContentId(contentId);
        return activity.currentDownload != null
                && activity.currentDownload.downloadState == DownloadState.DOWNLOAD_FINISH.ordinal();
    }

    static void hideLoadingHint(PeriodicalActivity activity) {
        // The hint view stays referenced after removal, so later calls stop it again and ask the
        // container to remove it again.
        if (activity.loadingHint2 != null) {
            activity.loadingHint2.stopHint();
            activity.container.removeView(activity.loadingHint2);
        }
    }

    static synchronized void stopTimeout(PeriodicalActivity activity) {
        // Static synchronized, so it locks on the class; nulling the timer lets the next
        // startTimeout arm a new one.
        if (activity.timeoutTimer != null) {
            activity.timeoutTimer.cancel();
            activity.timeoutTimer.purge();
            activity.timeoutTimer = null;
            Log.v("Chw", "stop Time out");
        }
    }

    static void resetLoadingMore(PeriodicalActivity activity) {
        activity.loadingMore = false;
    }

    // 数据已到：停止超时计时并去掉加载提示
    final void showContent() {
        stopTimeout(this);
        hideLoadingHint(this);
    }

    // 加载更多完成：恢复"更多"并允许再次加载
    final void updateFooter() {
        resetLoadingMore(this);
        // loadingMoreView is null until the first loadNextPage, so before that only the flag is
        // reset.
        if (loadingMoreView != null) {
            loadingMoreView.setVisibility(View.GONE);
            bookmarkMore.setVisibility(View.VISIBLE);
        }
    }

    // 请求超时：去掉加载提示并允许再次加载
    final void onTimeout() {
        hideLoadingHint(this);
        // Only a load-more request rolls the page back; the first page needs no rollback.
        if (loadingMore) {
            page = page - 1;
            // A late answer to the abandoned request must not be taken for the page now current.
            requestUrl = "";
        }
        resetLoadingMore(this);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            // The adapter's download receiver is unregistered and the timer stopped, so neither
            // acts on a destroyed activity.
            adapter.unregisterDownloadReceiver();
        }
        stopTimeout(this);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void updateUIResource() {
        // Reads theme-dependent colours and the divider for the current mode. container is used
        // without a check, so this must not run before onCreate has set it.
        super.updateUIResource();
        if (listView != null) {
            listView.setBackgroundColor(getResources().getColor(ThemeHelper.getModeResourceId(
                    R.color.background_color_oct, "color", "background_color_oct")));
            listView.setDivider(getResources().getDrawable(
                    ThemeHelper.getModeResourceId(R.drawable.block_divider, "drawable",
                            "block_divider")));
            listView.setDividerHeight(getResources()
                    .getDimensionPixelSize(R.dimen.block_diver_height));
        }
        container.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct, "color",
                        "background_color_oct")));
        if (webView != null) {
            webView.setBackgroundColor(getResources().getColor(
                    ThemeHelper.getModeResourceId(R.color.background_color_oct, "color",
                            "background_color_oct")));

        }
    }

}
