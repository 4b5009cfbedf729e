/*
 * Runnable that updates the reader's collect button, so that the update can be posted to run
 * later.
 */
package com.obletec.bplusc.reader.paper;

final class ReaderUpdateTask implements Runnable
{
  private final MnPaperReader reader;
  
  ReaderUpdateTask(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void run()
  {
    reader.updateCollectButton();
  }
}
