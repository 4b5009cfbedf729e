/*
 * Title text view that centres its text, uses the big text size, and takes its text colour from
 * the current theme mode on every updateUIResource call, including once at construction.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Context;
import android.widget.TextView;

import com.obletec.bplusc.reader.ui.ThemeHelper;
import com.solritra.client.R;

public final class CenteredTitleTextView
  extends TextView
  implements UiRefreshable
{
  public CenteredTitleTextView(Context paramContext)
  {
    super(paramContext);
    // 17 is Gravity.CENTER.
    setGravity(17);
    // Unit 0 is COMPLEX_UNIT_PX, which matches the pixel value that getDimension returns.
    setTextSize(0, getResources().getDimension(R.dimen.Unite_TextSize_Big));
    updateUIResource();
  }
  
  @Override
  public final void updateUIResource()
  {
    setTextColor(getResources().getColor(ThemeHelper.getModeResourceId(R.color.wlan_title_text_color_zssc, "color", "wlan_title_text_color_zssc")));
  }
}
