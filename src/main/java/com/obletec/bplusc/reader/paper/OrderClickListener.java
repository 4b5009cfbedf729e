/*
 * Click listener for a pending request. With a network connection it asks LoginManager for a login
 * that then runs the reader's loginCallback; without one it shows a short toast.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;
import android.widget.Toast;

import com.obletec.bplusc.login.LoginManager;
import com.solritra.client.R;

final class OrderClickListener implements View.OnClickListener
{
  private final MnPaperReader reader;
  
  OrderClickListener(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void onClick(View v)
  {
    // A click with no currentRequest does nothing.
    if (reader.currentRequest == null) {
      return;
    }
    
    if (PaperUtils.isNetworkConnected(MnPaperReader.instance)) {
        LoginManager.requireLogin(MnPaperReader.instance, reader.loginCallback);
    } else {
        Toast.makeText(MnPaperReader.instance, 
                reader.getString(R.string.bookreader_format_error), Toast.LENGTH_SHORT).show();
    }
  }
}
