/*
 * Key listener that returns true for a menu key release and for every back key event, both down
 * and up. Any other key returns false.
 */
package com.obletec.bplusc.reader.paper;

import android.view.KeyEvent;
import android.view.View;

final class KeyListener implements View.OnKeyListener
{
  private final MnPaperReader reader;
  
  KeyListener(MnPaperReader reader)
  {
    this.reader = reader;
  }
  
  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event)
  {
      return (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_MENU)
              || event.getKeyCode() == KeyEvent.KEYCODE_BACK;
  }
}
