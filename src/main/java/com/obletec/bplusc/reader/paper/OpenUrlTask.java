/*
 * Login callback that, when executed, opens the reader's shareUrl in a SimpleWebPage activity,
 * passing it as the "URL" extra. It does nothing while shareUrl is null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.web.SimpleWebPage;

final class OpenUrlTask extends LoginCallback2
{
  private final MnPaperReader reader;
  
  OpenUrlTask(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void execute() {
    if (reader.shareUrl != null) {
        Intent shareIntent = new Intent(MnPaperReader.instance, SimpleWebPage.class);
        shareIntent.putExtra("URL", reader.shareUrl);
        reader.startActivity(shareIntent);
    }
  }
}
