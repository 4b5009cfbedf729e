/*
 * Touch handler for the tools bar that ignores the event's contents and reports every event as
 * handled.
 */
package com.obletec.bplusc.reader;

import android.view.MotionEvent;
import android.view.View;

final class ToolsBarTouchListener implements View.OnTouchListener
{
	final ToolsBar bar;

	ToolsBarTouchListener(ToolsBar ctlRef)
	{
		this.bar = ctlRef;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		// 消费所有触摸事件，不再向下传递
		return true;
	}
}
