/*
 * Click handler that forwards each display setting item's ReaderButtonType tag to the view's tool
 * action listener.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class DisplaySettingItemListener implements View.OnClickListener
{
	final ReaderDisplaySettingView view;

	DisplaySettingItemListener(ReaderDisplaySettingView ctlRef)
	{
		this.view = ctlRef;
	}

	@Override
	public final void onClick(View view)
	{
		// With no listener registered the click is dropped.
		if(this.view.buttonListener != null)
		{
			this.view.buttonListener.onToolAction((ReaderButtonType)view.getTag());
		}
	}
}
