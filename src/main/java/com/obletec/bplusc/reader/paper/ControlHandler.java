/*
 * Handler that dismisses one showing reader dialog per message, preferring primaryDialog. If both
 * are showing, secondaryDialog stays up until a later message.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class ControlHandler extends Handler
{
  private final MnPaperReader reader;
    
  ControlHandler(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public  void handleMessage(Message msg)
  {
    if (reader.primaryDialog != null && reader.primaryDialog.isShowing()) {
      reader.primaryDialog.dismiss();
    } else if (reader.secondaryDialog != null && reader.secondaryDialog.isShowing()) {
      reader.secondaryDialog.dismiss();
    }
  }
}
