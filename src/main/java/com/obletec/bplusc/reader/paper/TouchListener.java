/*
 * Touch listener that reads the event action without using it and returns false, so every touch is
 * left unconsumed.
 */
package com.obletec.bplusc.reader.paper;

import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener
{
  private final MnPaperReader reader;
  
  TouchListener(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    event.getAction();
    
    return false;
  }
}
