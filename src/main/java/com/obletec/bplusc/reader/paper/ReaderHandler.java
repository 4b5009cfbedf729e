/*
 * Handler that removes the reader's loading hint whenever any message arrives, whatever the
 * message holds.
 */
package com.obletec.bplusc.reader.paper;

import android.os.Handler;
import android.os.Message;

final class ReaderHandler extends Handler
{
  private final MnPaperReader reader;

  ReaderHandler(MnPaperReader reader)
  {
    this.reader = reader;
  }

  @Override
  public void handleMessage(Message msg)
  {
    reader.removeLoadingHint();
  }
}
