/*
 * Click handler for the top navigation tabs, where the clicked view's tag names the tab. Clicking
 * the current tab does nothing. Otherwise the tab becomes current, is highlighted and is reported
 * to the tab listener if one is set.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class TabClickListener2
  implements View.OnClickListener
{
  final TopNavigationView navigationView;
  
  TabClickListener2(TopNavigationView paramTopNavigationView)
  {
    this.navigationView = paramTopNavigationView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    String str = paramView.getTag().toString();
    if (!this.navigationView.currentTab.equals(str))
    {
      this.navigationView.currentTab = str;
      this.navigationView.highlightTab(str);
      if (this.navigationView.tabListener != null) {
        this.navigationView.tabListener.onValue(str);
      }
    }
  }
}
