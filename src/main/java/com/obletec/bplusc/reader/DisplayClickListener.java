/*
 * Click handler for the display settings view that checks the page mode matching the clicked
 * control's ReaderButtonType tag.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class DisplayClickListener implements View.OnClickListener
{
	final DisplayView view;

	DisplayClickListener(DisplayView ctlRef)
	{
		this.view = ctlRef;
	}

	@Override
	public final void onClick(View v)
	{
		// A tag of any other type makes this cast throw.
		DisplayView.setPageModeChecked(view, (ReaderButtonType)v.getTag());
		if(view.displayState != null)
		{
			ReaderSettingListener listener = view.displayState;
			v.getTag();
		}
	}
}
