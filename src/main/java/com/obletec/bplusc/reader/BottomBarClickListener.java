/*
 * Click handler for bottom bar buttons, each of which carries its ReaderButtonType as its view
 * tag.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class BottomBarClickListener implements View.OnClickListener
{

	final BottomBar bar;

	BottomBarClickListener(BottomBar ctlRef)
	{
		this.bar = ctlRef;
	}

	@Override
	public final void onClick(View view)
	{
		// The bar marks the button selected before the listener hears of it, so selection updates
		// even when no listener is set.
		bar.selectButton((ReaderButtonType)view.getTag());
		if(bar.listener != null)
		{
			bar.listener.onToolAction((ReaderButtonType)view.getTag());
		}
	}
}
