/*
 * Click listener that closes the MnPaperRichReader activity through finish, whichever view was
 * clicked.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

final class FinishClickListener implements View.OnClickListener
{
  private final MnPaperRichReader reader;
  
  FinishClickListener(MnPaperRichReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void onClick(View v)
  {
    reader.finish();
  }
}
