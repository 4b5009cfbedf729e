/*
 * On click, hides the reader's coverFrame with GONE so it takes no layout space, then refreshes
 * the reader's dialogs.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

final class HideViewClickListener implements View.OnClickListener
{
  private final MnPaperReader reader;
    
  HideViewClickListener(MnPaperReader reader)
  {
    this.reader = reader; 
  }
  
  @Override
  public void onClick(View v)
  {
    reader.coverFrame.setVisibility(View.GONE);
    reader.refreshDialogs();
  }
}
