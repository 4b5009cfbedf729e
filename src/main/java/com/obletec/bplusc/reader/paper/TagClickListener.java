/*
 * Popup menu listener that reads the clicked view's tag as a position. Position 0 closes the menu
 * and reloads the page; other positions do nothing.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

final class TagClickListener implements View.OnClickListener
{
  private final MnPaperRichReader reader;
  
  TagClickListener(MnPaperRichReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public void onClick(View v)
  {
    // The tag must be non-null and read as an integer, or parseInt throws.
    final int position = Integer.parseInt(v.getTag().toString());
    
    switch (position) {
    case 0:
      reader.popupMenu.dismiss();
      reader.reloadPage();
      break;
    default:
      break;
    }
  }
  
}
