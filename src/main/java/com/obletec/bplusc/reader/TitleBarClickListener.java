package com.obletec.bplusc.reader;

import android.view.View;

final class TitleBarClickListener implements View.OnClickListener
{
	final TitleBar bar;

	TitleBarClickListener(TitleBar ctlRef)
	{
		this.bar = ctlRef;
	}

	@Override
	public final void onClick(View view)
	{
		// Nothing happens when no action listener is set, or when the tapped collection or
		// bookmark button is currently INVISIBLE.
		if(bar.actionListener != null)
		{
			if(((view.getTag() == ReaderButtonType.COLLECTION) && (bar.collectButton.getVisibility() == View.INVISIBLE)) || ((view.getTag() == ReaderButtonType.ADDBOOKMARK) && (bar.bookmarkButton.getVisibility() == View.INVISIBLE)))
			{
				return;
			}
			else
			{
				ToolActionListener listener = bar.actionListener;
				view.getTag();
			}
		}
	}
}
