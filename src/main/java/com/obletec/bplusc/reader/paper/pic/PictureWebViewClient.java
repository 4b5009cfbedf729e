/*
 * Ties page loading in the picture WebView to the picture page's popup and takes over all link
 * handling. onPageStarted shows the popup, while onPageFinished and each valid resource URL hide
 * it; none of these act when no MnPaperPicture instance exists. Every navigation is blocked, and
 * only links containing ftl_isTab=3 are opened, in CommonDeepWebPage.
 */
package com.obletec.bplusc.reader.paper.pic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonDeepWebPage;

/**
 * 自定义WebViewClient
 */
public final class PictureWebViewClient extends WebViewClient {

    /** Android上下文 */
    private Context context;

    public PictureWebViewClient() {
        super();
    }

    public PictureWebViewClient(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (StringUtils.isValidUrl(url)) {
            if ((MnPaperPicture.getInstance() != null)) {
                MnPaperPicture.getInstance().hidePopup();
            }
        }
        // Refreshes and redraws the view after every resource load, whether or not the URL was
        // valid.
        view.refreshDrawableState();
        view.invalidate();
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (MnPaperPicture.getInstance() != null) {
            MnPaperPicture.getInstance().hidePopup();
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (MnPaperPicture.getInstance() != null) {
            MnPaperPicture.getInstance().showPopup();
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 拦截所有跳转，只有含ftl_isTab=3的地址在新页面中打开
        boolean ftlIsTab = false;
        if (url.contains("ftl_isTab=3")) {
            ftlIsTab = true;

        } else {
            ftlIsTab = false;
        }

        if (ftlIsTab) {
            Intent intent = new Intent(context, CommonDeepWebPage.class);
            intent.putExtra("URL", url);
            context.startActivity(intent);
        }

        // Returning true stops the WebView from loading any URL itself. A link containing
        // ftl_isTab=3 starts CommonDeepWebPage with that link as the URL extra; any other link
        // does nothing.
        return true;
    }
}
