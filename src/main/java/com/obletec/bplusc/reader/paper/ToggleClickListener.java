/*
 * Click listener that hands every click to the reader's handleBack, whichever view was clicked.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener
{
  private final MnPaperReader reader;
  
  ToggleClickListener(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void onClick(View v)
  {
      reader.handleBack();
  }
}
