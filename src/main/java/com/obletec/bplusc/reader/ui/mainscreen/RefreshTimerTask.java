/*
 * Timer task whose run, on the timer's thread, posts message 0 to the main view's timeout handler,
 * which does the UI work there. It then stops the timeout timer through a static helper on the
 * view.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import java.util.TimerTask;

final class RefreshTimerTask
  extends TimerTask
{
  final SubscribeMainView mainView;
  
  private RefreshTimerTask(SubscribeMainView paramSubscribeMainView)
  {
    this.mainView = paramSubscribeMainView;
  }
  
  RefreshTimerTask(SubscribeMainView paramSubscribeMainView, byte paramByte)
  {
    this(paramSubscribeMainView);
  }
  
  @Override
  public final void run()
  {
    this.mainView.timeoutHandler.sendEmptyMessage(0);
    SubscribeMainView.stopTimeoutTimer(this.mainView);
  }
}
