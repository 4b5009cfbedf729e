/*
 * Click handler that switches the owning subscribe view's channel tabs to index 1: it first marks
 * that tab as focused and then scrolls the tab bar to the same page.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.obletec.bplusc.util.Logger;

final class ActionClickListener
  implements View.OnClickListener
{
  final SubscribeMainView mainView;
  
  ActionClickListener(SubscribeMainView paramSubscribeMainView)
  {
    this.mainView = paramSubscribeMainView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    Logger.error("Chw", "click");
    this.mainView.channelTabView.setFocusedTab(1);
    this.mainView.channelTabView.getTabBar().scrollToPage(1);
  }
}
