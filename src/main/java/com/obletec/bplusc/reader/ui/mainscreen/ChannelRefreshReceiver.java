/*
 * Broadcast receiver that refreshes the channel navigation view's badge on every broadcast it
 * gets. It does not check the action, so the intent filter it is registered with decides when it
 * fires.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChannelRefreshReceiver
  extends BroadcastReceiver
{
  final ChannelNavigationView channelView;
  
  ChannelRefreshReceiver(ChannelNavigationView paramChannelNavigationView)
  {
    this.channelView = paramChannelNavigationView;
  }
  
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    this.channelView.updateMmsBadge();
  }
}
