/*
 * Click handler for the night-mode item of the channel navigation view. Unless the stored
 * night-mode value is "0", it toggles night mode, updates the icon, clears the background of the
 * currently selected channel item and gives the night layout the pressed-item background.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

final class ChannelSelectClickListener
  implements View.OnClickListener
{
  final ChannelNavigationView channelView;
  
  ChannelSelectClickListener(ChannelNavigationView paramChannelNavigationView)
  {
    this.channelView = paramChannelNavigationView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (!"0".equals(ThemeHelper.getNightModeValue()))
    {
      this.channelView.toggleNightMode();
      this.channelView.updateNightIcon();
      ((View)this.channelView.itemViews.get(this.channelView.selectedIndex)).setBackgroundResource(0);
      this.channelView.nightLayout.setBackgroundResource(R.drawable.channel_navigation_item_click);
    }
  }
}
