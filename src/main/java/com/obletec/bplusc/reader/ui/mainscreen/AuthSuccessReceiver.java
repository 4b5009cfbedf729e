/*
 * Broadcast receiver that refreshes the channel navigation view's badge when the
 * authentication-success action arrives. The action name is compared case-insensitively, and any
 * other action is ignored.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class AuthSuccessReceiver
  extends BroadcastReceiver
{
  final ChannelNavigationView channelView;
  
  AuthSuccessReceiver(ChannelNavigationView paramChannelNavigationView)
  {
    this.channelView = paramChannelNavigationView;
  }
  
  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.getAction().equalsIgnoreCase("AUTHENTICATE_SUCCESS_NEWSPAPER_ETcom.solritra.client")) {
      this.channelView.updateMmsBadge();
    }
  }
}
