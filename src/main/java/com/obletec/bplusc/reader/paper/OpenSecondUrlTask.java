/*
 * Login callback that, when executed, opens the reader's commentUrl in a SimpleWebPage activity,
 * passing it as the "URL" extra. It does nothing while commentUrl is null.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;

import com.obletec.bplusc.login.LoginCallback2;
import com.obletec.bplusc.web.SimpleWebPage;

final class OpenSecondUrlTask extends LoginCallback2
{
  private final MnPaperReader reader;
  
  OpenSecondUrlTask(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void execute() {
    if (reader.commentUrl != null) {
        Intent commentIntent = new Intent(MnPaperReader.instance, SimpleWebPage.class);
        commentIntent.putExtra("URL", reader.commentUrl);
        reader.startActivity(commentIntent);
    }
  }
}
