/*
 * Click handler that opens the common web page activity from the title view's context. It passes
 * the title view's pendingTitle as the URL extra, with needExtraHead set to true.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;

final class OpenWebPageClickListener
  implements View.OnClickListener
{
  final TopTitleView titleView;
  
  OpenWebPageClickListener(TopTitleView paramTopTitleView)
  {
    this.titleView = paramTopTitleView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.titleView.context, CommonWebPage.class);
    localIntent.putExtra("URL", this.titleView.pendingTitle);
    localIntent.putExtra("needExtraHead", true);
    this.titleView.context.startActivity(localIntent);
  }
}
