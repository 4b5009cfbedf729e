/*
 * Handler for the main view's timeout message: it places the error web view into the content
 * layout and hides the loading hint.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class TimeoutHandler
  extends Handler
{
  final SubscribeMainView mainView;
  
  TimeoutHandler(SubscribeMainView paramSubscribeMainView)
  {
    this.mainView = paramSubscribeMainView;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    Log.v("Chw", "handle time out");
    // Removing before adding avoids the exception addView throws for a view that already has a
    // parent, and it puts the error view last, on top.
    this.mainView.contentLayout.removeView(this.mainView.errorWebView);
    this.mainView.contentLayout.addView(this.mainView.errorWebView);
    this.mainView.hideLoadingHint();
  }
}
