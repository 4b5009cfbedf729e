/*
 * Callback receiving the ReaderButtonType of a bar or settings action.
 */
package com.obletec.bplusc.reader;

public abstract interface ToolActionListener
{
	public void onToolAction(ReaderButtonType tag);
}
