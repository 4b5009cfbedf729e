/*
 * Builds a horizontal progress strip for a WebView and drives it from the WebView's chrome client:
 * each progress report sets the bar's value, shows the bar below 100 and hides it at 100. The
 * caller places getProgressBar() over the WebView; onDestory detaches the client, and
 * updateUIResource reapplies the theme color.
 */
package com.obletec.bplusc.web.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

/**
 * The page-load progress strip laid over the top of a WebView: it follows the page's load progress
 * and hides once the page is loaded.
 */
public class ProgressBarImplBlock {

    private Context mContext;

    private WebView mWebView;

    private ProgressBar mProgressBar;

    public ProgressBarImplBlock(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Full width, a height from a dimension resource and top gravity; these are FrameLayout
        // params, so the gravity only takes effect inside a FrameLayout parent.
        mProgressBar.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.web_progress_height), Gravity.TOP));
        mProgressBar.setMax(100);
        mProgressBar.setVisibility(View.GONE);
        // Replaces any chrome client the WebView already had.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        updateUIResource();
    }

    public View getProgressBar() {
        return mProgressBar;
    }

    /** The WebView stops reporting progress to the strip. */
    public void onDestory() {
        mWebView.setWebChromeClient(null);
    }

    /**
     * The color is resolved through ThemeHelper on each call, so a later call picks up whatever
     * resource ThemeHelper resolves at that time.
     */
    public void updateUIResource() {
        mProgressBar.setProgressTintList(ColorStateList.valueOf(mContext.getResources().getColor(
                ThemeHelper.getModeResourceId(R.color.web_progress_color, "color", "web_progress_color"))));
    }
}
