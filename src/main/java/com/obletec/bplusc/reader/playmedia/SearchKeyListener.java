/*
 * Dialog key listener that returns true for key code 84, consuming that key, and false for every
 * other key, which leaves it to normal dialog handling.
 */
package com.obletec.bplusc.reader.playmedia;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Key listener that consumes the search key */
final class SearchKeyListener implements DialogInterface.OnKeyListener
{
    final MediaPlayLauncher host;

    SearchKeyListener(MediaPlayLauncher launcher)
    {
        host = launcher;
    }

    @Override
    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
    	if (i == 84)
    	{
    		return true;
    	}
    	return false;
    }
}
