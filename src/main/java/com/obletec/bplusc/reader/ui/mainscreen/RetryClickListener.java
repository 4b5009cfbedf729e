/*
 * Retry-button handler for the loading view's cancel panel. Each click calls sendRequest on the
 * loading view again.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class RetryClickListener
  implements View.OnClickListener
{
  final BaseLoadingView loadingView;
  
  RetryClickListener(BaseLoadingView paramBaseLoadingView)
  {
    this.loadingView = paramBaseLoadingView;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    this.loadingView.sendRequest();
  }
}
