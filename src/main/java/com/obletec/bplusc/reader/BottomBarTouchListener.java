/*
 * Touch handler for the bottom bar buttons that looks at press and release events per button
 * without consuming them.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.util.Logger;

final class BottomBarTouchListener implements View.OnTouchListener
{
	final BottomBar bar;

	BottomBarTouchListener(BottomBar ctlRef)
	{
		this.bar = ctlRef;
	}

	@Override
    public final boolean onTouch(View v, MotionEvent event)
    {
		// Only buttons other than the progress button are examined; of these, releasing the
		// display button writes a debug log line.
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(!v.equals(bar.progressButton))
			{
				if(v.equals(bar.displayButton))
				{

				}
				else if(v.equals(bar.moreButton))
				{

				}
				else if(v.equals(bar.dayModeButton))
				{

				}
			}
		}
		if(event.getAction() == MotionEvent.ACTION_UP)
		{
			if(!v.equals(bar.progressButton))
			{
				if(v.equals(bar.displayButton))
				{
					Logger.debug("BottomBar", "onTouchListener up");
				}
				else if(v.equals(bar.moreButton))
				{

				}
				else if(v.equals(bar.dayModeButton))
				{

				}
			}
		}
        // Returning false leaves the event unconsumed, so the view's own click handling still runs
        // afterwards.
        return false;
    }
}
