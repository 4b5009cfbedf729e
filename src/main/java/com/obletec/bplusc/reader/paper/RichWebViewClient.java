/*
 * Web view client for the rich reader. It sends every navigation through the reader and shows the
 * loading dialog when a page starts. When a page finishes, it sets the title, the title bar and
 * the navigation state. Resource loads and SSL errors also update the reader's content-loading
 * flag.
 */
package com.obletec.bplusc.reader.paper;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.JSWebView;

final class RichWebViewClient extends WebViewClient
{
  private final MnPaperRichReader reader;
  
  RichWebViewClient(MnPaperRichReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
      reader.loadUrlOrShowError(url);
      reader.updateLoadState();
    
      // Returning true keeps the WebView from loading the URL itself; loadUrlOrShowError handles
      // it instead.
      return true;
  }
  
  @Override
  public void onPageFinished(WebView view, String url)
  {
      reader.setContentLoading(true);
    
      reader.updateTitleBar();
      
    if (reader.showTitleBar) {
        reader.titleBar.setVisibility(View.VISIBLE);
    } else {
        reader.titleBar.setVisibility(View.GONE);
    }
      
      if (reader.loadingDialog != null && reader.loadingDialog.isShowing()) {
          reader.loadingDialog.dismiss();
      }
    
      // 设置应用内标题
      reader.title = JSWebView.getTitleInUrl(url);
      // A title taken from the URL is used first; when there is none, the page's own title is
      // shown.
      if(reader.title != null && !reader.title.equals("")){
          reader.titleText.setText(reader.title);
      }else{
          reader.titleText.setText(view.getTitle());
      }
      
      // History is cleared before updateNavigation, so the web view has no back entries at that
      // point.
      view.clearHistory();
      
      reader.updateNavigation();
  }
  
  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon)
  {
      // When showDialog is set, a pending refresh keeps the dialog hidden. When it is not set, the
      // dialog is shown whenever it exists and is not already showing.
      if (reader.showDialog) {
        if (reader.loadingDialog != null && !reader.loadingDialog.isShowing()) {
            if (!reader.refreshPending) {
                reader.loadingDialog.show();
            }
        }
      } else {
        if (reader.loadingDialog != null && !reader.loadingDialog.isShowing()) {
            reader.loadingDialog.show();
        }
      }
  }
  
  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
  {
      reader.setContentLoading(false);
      // Cancelling the handler stops the page load on any SSL error.
      handler.cancel();
  }
  
  @Override
  public void onLoadResource(WebView view, String url)
  {
     super.onLoadResource(view, url);
     
     // Only resources with a valid URL set the loading flag and close the dialog, so the dialog
     // can close before onPageFinished.
     if (StringUtils.isValidUrl(url)) {
      reader.setContentLoading(true);
      
      if (reader.loadingDialog != null && reader.loadingDialog.isShowing()) {
          reader.loadingDialog.dismiss();
      }
     }
  }
}
