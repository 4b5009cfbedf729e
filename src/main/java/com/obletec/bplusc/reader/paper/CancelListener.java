/*
 * Cancels a rich reader's content load. It clears the loading flag, then closes the activity if
 * finishOnNetworkError is set, or otherwise only stops the web view.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.view.Cancelable;

final class CancelListener implements Cancelable
{
  private final MnPaperRichReader reader;
  
  CancelListener(MnPaperRichReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void cancel()
  {
      reader.setContentLoading(false);
      
      if (reader.finishOnNetworkError) {
          reader.finish();
      } else {
         reader.webView.stopLoading();
      }
  }
}
