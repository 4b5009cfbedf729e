/*
 * Click handler for the title-bar buttons. The channel switch maps to "Left", the personal switch
 * and the weather city map to "Right", and any other id maps to an empty string. It then enables
 * touch on the sliding panel and, when the title view's context is the main screen, asks it to
 * slide that way.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.solritra.client.R;

final class TitleSwitchClickListener
  implements View.OnClickListener
{
  final TopTitleView titleView;
  
  TitleSwitchClickListener(TopTitleView paramTopTitleView)
  {
    this.titleView = paramTopTitleView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    String str;
    switch (paramView.getId())
    {
    case R.id.top_title_channel_switch_button:
      str = "Left";
      break;
    case R.id.top_title_personal_switch_button:
    case R.id.top_title_weather_city:
      str = "Right";
      break;
    default:
      str = "";
      break;
    }
    SlidingPanelLayout.setTouchEnabled(true);
    if ((this.titleView.context instanceof MainScreen)) {
      ((MainScreen)this.titleView.context).handleSlide(str);
    }
  }
}
