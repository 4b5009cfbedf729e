/*
 * Shows a web page from the URL intent extra inside a pull-to-refresh container. It adds an
 * optional title bar, a popup menu on the Menu key and finishing on the back key. onCreate reads
 * the extras, builds the views, attaches a RichWebView with its client and loads the page, and
 * onNewIntent loads a new URL the same way. The package-visible fields and the update methods hold
 * the state shared with the web view, its client and the click listeners.
 */
package com.obletec.bplusc.reader.paper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletec.bplusc.httpservice.network.NetworkMonitor;
import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.obletec.bplusc.reader.ui.mainscreen.GestureActivity;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.view.DialogManager;
import com.obletec.bplusc.view.PopupMenuLayout;
import com.obletec.bplusc.view.ToolbarMenuConfig;
import com.obletec.bplusc.web.BPlusCWebView;
import com.obletec.bplusc.web.JSWebView;
import com.solritra.client.R;

import java.util.ArrayList;

public class MnPaperRichReader extends GestureActivity implements PullRefreshListener
{
    private String url;
    
    private RelativeLayout rootLayout;
    
    private FrameLayout contentFrame;
    
    private PullRefreshLayout contentContainer;
    
    private MnPaperReaderToolbar toolbar;
    
    JSWebView webView;
    
    // Popup Menu
    private ToolbarMenuConfig menuBuilder;
    
    PopupMenuLayout popupMenu;

        
    private WindowManager windowManager;
    
    private WindowManager.LayoutParams menuLayoutParams;
    
    /** 返回键是否已按下 */
    private boolean backPressed = false;
    
    /**
     * Starts true, so a network failure finishes the activity until updateNavigation clears it;
     * after that a failure only stops loading.
     */
    boolean finishOnNetworkError = true;
    
    boolean showTitleBar = false;
    
    LinearLayout titleBar = null;
    
    private Button backButton = null;
    
    TextView titleText = null;
    
    boolean showDialog = false;
    
    String title;
    
    DialogManager loadingDialog;
    
    boolean refreshPending = false;
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        boolean ret = false;
        // Only Menu key-down is handled here; Menu key-up and every other key go to the default
        // dispatch.
        switch (event.getKeyCode()) {
        
            case KeyEvent.KEYCODE_MENU:
                
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // An existing menu is removed from the window and dropped, so each Menu press
                    // builds a fresh one and the null check below always passes.
                    if (popupMenu != null)
                    {
                        if (popupMenu.getParent() != null)
                        {
                            windowManager.removeView(popupMenu);
                        }
                        popupMenu = null;
                    }
                    if (popupMenu == null)
                    {
                        this.menuBuilder = new ToolbarMenuConfig();
                        menuBuilder.selectMenu(77);
                        Integer[] iconNames = menuBuilder.getIconIds();
                        Integer[] titleNames = menuBuilder.getTitleIds();
                        Integer[] action = menuBuilder.getMenuTypes();
                        popupMenu = new PopupMenuLayout(this, iconNames, titleNames, action);
                        popupMenu.setVisibility(View.VISIBLE);
                        windowManager = getWindowManager();
                        popupMenu.setWindowManager(windowManager);
                        // The width is the screen size from PopupMenuLayout and the height wraps
                        // content; the remaining values are passed as given.
                        WindowManager.LayoutParams popupMenuParams = new WindowManager.LayoutParams(
                                PopupMenuLayout.getScreenSize(this),
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                0,
                                0,
                                1000,
                                135168,
                                -2);
                        this.menuLayoutParams = popupMenuParams;
                        menuLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                        popupMenu.setItemClickListener(menuClickListener);
                    }
                    
                    // Adding only when the view has no parent keeps the same view from being added
                    // twice.
                    if (popupMenu.getParent() == null)
                    {
                        windowManager.addView(popupMenu, menuLayoutParams);
                    }
                    ret = true;
                }
                else
                {
                    ret = super.dispatchKeyEvent(event);
                }
                break;
            
            default:
                ret = super.dispatchKeyEvent(event);
                break;
        }
        return ret;
        
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }
    
    protected View.OnClickListener menuClickListener = new TagClickListener(this);
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        ArrayList<String> values = new ArrayList<String>();
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 both return a picked contact; on RESULT_OK its name and then its
        // number are sent to the page.
        switch (requestCode) {
            case 1:
            case 2:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        values.add(data.getStringExtra("PICKER_CONTACT_NAME"));
                        values.add(data.getStringExtra("PICKER_CONTACT_NUMBER"));
                        webView.submitToServer(BPlusCWebView.Actions.addContact, values);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The no-title feature must be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // finish() inside readIntentExtras only schedules the end, so the rest of onCreate still
        // runs when the URL is missing.
        readIntentExtras();
        setContentView(R.layout.mn_paper_readonline);
        rootLayout = (RelativeLayout) findViewById(R.id.readonline_layout);
        toolbar = (MnPaperReaderToolbar) rootLayout.findViewById(R.id.readerToolbar);
        toolbar.setVisibility(View.GONE);
        
        titleBar = (LinearLayout) findViewById(R.id.titlebar);
        backButton = (Button) findViewById(R.id.secondary_title_back_button);
        titleText = (TextView) findViewById(R.id.secondary_title_text);
        
        backButton.setOnClickListener(new FinishClickListener(this));
        
        if (showTitleBar)
        {
            titleBar.setVisibility(View.VISIBLE);
        }
        else
        {
            titleBar.setVisibility(View.GONE);
        }
        contentFrame = (FrameLayout) rootLayout.findViewById(R.id.simple_page_content_frameLayout);
        
        // The web view goes inside the pull-refresh container, which is what joins the frame; this
        // activity is the refresh listener.
        webView = new RichWebView(this, this);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        
        contentContainer = new PullRefreshLayout(this, webView, this);
        
        contentFrame.addView(contentContainer);
        webView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new RichWebViewClient(this));
        // Built before the first load so that the network-error path and the cancel callback can
        // dismiss it.
        this.loadingDialog = new DialogManager(this, false);
        loadingDialog.reset();
        loadingDialog.setCancelCallback(new CancelListener(this));
        loadUrlOrShowError(url);
        // The same theme-mode background colour goes on the frame, the root and the web view.
        contentFrame.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
        rootLayout.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
        webView.setBackgroundColor(getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.background_color_oct, "color", "background_color_oct")));
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the popup's window so it does not outlive the activity, then clears the HTTP
        // cache and cookies and destroys the web view.
        if (popupMenu != null && popupMenu.getParent() != null)
        {
            windowManager.removeView(popupMenu);
        }
        JSWebView.clearHTTPCache();
        webView.clearCookies(getApplicationContext());
        webView.destroy();
        webView = null;
        if (null != loadingDialog)
        {
            if (loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        setContentLoading(false);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back key-down is only recorded and consumed; the activity finishes on the matching
        // key-up.
        boolean ret = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    backPressed = true;
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        
        return ret;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean ret = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // A back key-up with no recorded key-down is consumed without finishing.
            if (event.getAction() == KeyEvent.ACTION_UP && backPressed == true)
            {
                backPressed = false;
                finish();
            }
        }
        else
        {
            ret = super.onKeyUp(keyCode, event);
        }
        return ret;
    }
    
    @Override
    protected void doItBeforeFinish()
    {
        
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent must come first because readIntentExtras reads getIntent().
        setIntent(intent);
        readIntentExtras();
        if (showTitleBar)
        {
            titleBar.setVisibility(View.VISIBLE);
        }
        else
        {
            titleBar.setVisibility(View.GONE);
        }
        // Stops the old page and clears its view before the new URL loads.
        webView.stopLoading();
        webView.clearView();
        loadUrlOrShowError(url);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    void loadUrlOrShowError(String loadUrl)
    {
        // With no network the URL is not loaded: a toast shows, the dialog and refresh state end,
        // and the activity either finishes or only stops loading.
        if (!NetworkMonitor.isNetworkConnected())
        {
            Toast.makeText(MnPaperRichReader.this, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
            if (null != loadingDialog && loadingDialog.isShowing())
            {
                loadingDialog.dismiss();
            }
            setContentLoading(false);
            if (finishOnNetworkError)
            {
                finish();
            }
            else
            {
                webView.stopLoading();
            }
            return;
        }
        webView.loadUrl(loadUrl);
    }
    
    @Override
    public void pullRefreshStart()
    {
        reloadPage();
    }
    
    public final void reloadPage()
    {
        // Clearing the cache, disk files included, before reloading makes the pull-refresh fetch
        // the page again.
        webView.clearCache(true);
        webView.reload();
    }
    
    private void readIntentExtras()
    {
        showDialog = getIntent().getBooleanExtra("showDialog", false);
        title = JSWebView.getTitleInUrl(url);
        // A missing or empty URL extra finishes the activity and leaves url unchanged; otherwise
        // the title bar shows unless the URL contains viewnews_paper.
        if (getIntent().getStringExtra("URL") != null
                && getIntent().getStringExtra("URL").length() > 0)
        {
            url = getIntent().getStringExtra("URL");
            if (null != url)
            {
                showTitleBar = !url.contains("viewnews_paper") ? true : false;
            }
        }
        else
        {
            finish();
        }
    }
    
    // 点击链接是新的加载，不是下拉刷新
    final void updateLoadState()
    {
        refreshPending = false;
    }

    // 按当前页面的url决定是否显示标题栏
    final void updateTitleBar()
    {
        String current = webView.getUrl();
        // Unlike readIntentExtras, a null page URL also shows the title bar; only the flag changes
        // here, not the bar's visibility.
        showTitleBar = current == null || !current.contains("viewnews_paper");
    }

    // 页面已显示过，之后的网络错误只停止加载，不再关闭页面
    final void updateNavigation()
    {
        finishOnNetworkError = false;
    }

    public final void setContentLoading(boolean loading)
    {
        // Null until onCreate builds the container, so calls made before then do nothing.
        if (contentContainer != null)
        {
            contentContainer.finishLoading(loading);
        }
    }
    
}
