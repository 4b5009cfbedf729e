/*
 * Click handler that reads the clicked view's tag as a string and passes it to the channel
 * navigation listener. Every such view needs a tag, and when no listener is set the click does
 * nothing.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class ChannelClickListener
  implements View.OnClickListener
{
  final ChannelNavigationView channelView;
  
  ChannelClickListener(ChannelNavigationView paramChannelNavigationView)
  {
    this.channelView = paramChannelNavigationView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    String str = paramView.getTag().toString();
    if (this.channelView.navigationListener != null) {
      this.channelView.navigationListener.onValue(str);
    }
  }
}
