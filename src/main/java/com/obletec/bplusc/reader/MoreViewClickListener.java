/*
 * Click handler for the more view whose body runs only when the view's moreState listener is
 * non-null.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class MoreViewClickListener implements View.OnClickListener
{
	final MoreView view;

	MoreViewClickListener(MoreView ctlRef)
	{
		this.view = ctlRef;
	}

	@Override
	public final void onClick(View v)
	{
		if(view.moreState != null)
		{
			MoreViewListener listener = view.moreState;
			v.getTag();
		}
	}
}
