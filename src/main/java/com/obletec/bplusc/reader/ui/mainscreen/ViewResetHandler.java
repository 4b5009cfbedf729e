/*
 * Handler that removes the error web view from the main view's content layout and then calls
 * refresh2 on the view, whatever message it receives.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.os.Handler;
import android.os.Message;

final class ViewResetHandler
  extends Handler
{
  final SubscribeMainView mainView;
  
  ViewResetHandler(SubscribeMainView paramSubscribeMainView)
  {
    this.mainView = paramSubscribeMainView;
  }
  
  @Override
  public final void handleMessage(Message paramMessage)
  {
    this.mainView.contentLayout.removeView(this.mainView.errorWebView);
    this.mainView.refresh2();
  }
}
