/*
 * Scrolling paper web view that runs its base refresh first and then notifies the owning reader
 * through postRefresh.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

final class ReaderRefreshView extends PaperScrollWebView
{
  private final MnPaperReader reader;
  
  ReaderRefreshView(MnPaperReader reader, Context context, PaperCallback initCallback, boolean paperMode)
  {
    super(context, initCallback, paperMode);
    this.reader = reader;
  }

  @Override
  protected void refreshView()
  {
    super.refreshView();
    reader.postRefresh();
  }
}
