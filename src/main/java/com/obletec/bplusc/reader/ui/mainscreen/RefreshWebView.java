/*
 * Web view subclass whose refreshView override forwards to requestRefresh on the owning subscribe
 * main view.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

final class RefreshWebView
  extends JSWebView
{
  final SubscribeMainView mainView;
  
  RefreshWebView(SubscribeMainView paramSubscribeMainView, Context paramContext)
  {
    super(paramContext);
    this.mainView = paramSubscribeMainView;
  }
  
  @Override
  protected final void refreshView()
  {
    this.mainView.requestRefresh();
  }
}
