/*
 * Page client for the paper reader that steps MnPaperReader through each load and guards the load
 * with a timeout. onPageStarted sets the reader to waiting and starts a 45-second Timer whose
 * PaperLoadTimeoutTask, through PaperLoadHandler, finishes the reader with a network-error toast.
 * onLoadResource and onPageFinished cancel that timer, and onPageFinished also returns the reader
 * to idle and asks it for the news content. When built with a context, link navigation opens a
 * SimpleWebPage instead of loading in this view.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.SimpleWebPage;

import java.util.Timer;

public final class PaperWebViewClient
  extends WebViewClient
{
	/**
	 * Replaced on each page start while a reader exists and null before the first such start,
	 * which is why it is null-checked before cancelling.
	 */
	Timer timer;
	private long timeoutMillis;
	/**
	 * Built without a looper argument, so it handles timeout messages sent from the Timer thread
	 * on the looper of the thread that built this client.
	 */
	Handler handler;
	private Context context;
  
  public PaperWebViewClient(Context paramContext)
  {
    timeoutMillis = 45000L;
    handler = new PaperLoadHandler(this);
    context = paramContext;
  }
  
  public final void doUpdateVisitedHistory(WebView paramWebView, String paramString, boolean paramBoolean)
  {
    super.doUpdateVisitedHistory(paramWebView, paramString, paramBoolean);
  }
  
  public final void onLoadResource(WebView view, String url)
  {
	  // A valid resource URL with no live reader returns before the timer is cancelled; in every
	  // other case the timer is cancelled, so the first resource that loads ends the timeout.
	  if (StringUtils.isValidUrl(url))
	      if (MnPaperReader.getInstance() == null) {
	            return;
	      }  
	          else
	          {
	            MnPaperReader.getInstance().dismissDialogs();
	            if ((view instanceof PaperScrollWebView)) {
	              // Records this view's page info as the reader's current request.
	              MnPaperReader.getInstance().setRequest(((PaperScrollWebView)view).getPageInfo());
	              Logger.info("MnPaperScrollWebViewClient", "finish=" + MnPaperReader.getInstance().getCurrentRequest());
	            }
	          }
	if (this.timer != null)
	{
	    this.timer.cancel();
	    this.timer.purge();
	}
	Logger.info("MnPaperScrollWebViewClient", "36..Resource..url=" + url);
	super.onLoadResource(view, url);
  }
  
  public final void onPageFinished(WebView view, String url)
  {
	Logger.info("MnPaperScrollWebViewClient", "onPageFinished().url=" + url);
	Logger.info("NewsTime", "Detail Page onPageFinished\t \t" + System.currentTimeMillis());
    if (MnPaperReader.getInstance() != null)
    {
      MnPaperReader.getInstance().readerStatus = ReaderState.EIdle;
      MnPaperReader.getInstance().dismissDialogs();
      MnPaperReader.getInstance().markPending();
      MnPaperReader.getInstance().postRefresh();
      MnPaperReader.getInstance().disableFinishOnBack();
      MnPaperReader.getInstance().enableContentIdMode();
      MnPaperReader.getInstance().requestNewsContent();
    }

	if (timer != null)
	{
		timer.cancel();
		timer.purge();
	}
    super.onPageFinished(view, url);
  }
  
  public final void onPageStarted(WebView view, String url, Bitmap favicon)
  {
	Logger.info("MnPaperScrollWebViewClient", "view.start()..url" + url);
	Logger.info("NewsTime", "Detail Page onPageStarted\t \t" + System.currentTimeMillis());
	if (MnPaperReader.getInstance() != null)
    {
      // The timeout is only armed when a reader exists, because the timeout handler acts on that
      // reader.
      MnPaperReader.getInstance().readerStatus = ReaderState.EWaitingData;
      MnPaperReader.getInstance().refreshDialogs();
      // Report a network error if loading takes longer than timeoutMillis
      timer = new Timer();
      PaperLoadTimeoutTask task = new PaperLoadTimeoutTask(this);
      timer.schedule(task, timeoutMillis);
    }
	super.onPageStarted(view, url, favicon);
  }
  
  public final void onReceivedError(WebView paramWebView, int paramInt, String description, String failingUrl)
  {
    super.onReceivedError(paramWebView, paramInt, description, failingUrl);
  }
  
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
	  boolean result=true;
	  // Without a context the default handling applies; with one, the URL goes to a SimpleWebPage
	  // and returning true stops this view from loading it.
	  if (context == null) {
		  result = super.shouldOverrideUrlLoading(paramWebView, paramString);
	  } else {
		  Log.v("JSWebView", "MnPaperScrollWebViewClient " + paramString);
	      Intent intent = new Intent(context, SimpleWebPage.class);
	      intent.putExtra("URL", paramString);
	      context.startActivity(intent);
	  }
	  return result;
  }
}
