/*
 * Chrome client that keeps a reference to its owning PaperScrollWebView and hands page-load
 * progress to the default WebChromeClient handling unchanged.
 */
package com.obletec.bplusc.reader.paper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PaperChromeClient
  extends WebChromeClient
{
	final PaperScrollWebView owner;
	
	PaperChromeClient(PaperScrollWebView paramPaperScrollWebView)
	{
		owner = paramPaperScrollWebView;
	}
	
	@Override
	public final void onProgressChanged(WebView paramWebView, int paramInt)
	{
		super.onProgressChanged(paramWebView, paramInt);
	}
}
