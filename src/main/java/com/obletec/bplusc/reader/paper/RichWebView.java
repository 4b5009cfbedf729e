/*
 * JavaScript web view whose refresh does not call the base refresh; instead it reloads the page
 * through the owning MnPaperRichReader.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.web.JSWebView;

final class RichWebView extends JSWebView
{
  private final MnPaperRichReader reader;

  RichWebView(MnPaperRichReader reader, Context context)
  {
    super(context);

    this.reader = reader;
  }

  @Override
  protected void refreshView()
  {
    reader.reloadPage();
  }
}
