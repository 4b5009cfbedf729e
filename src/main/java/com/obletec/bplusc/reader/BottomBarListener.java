/*
 * Receives bottom bar clicks and long clicks, identified by button type.
 */
package com.obletec.bplusc.reader;

public abstract interface BottomBarListener
{
	public void onButtonClick(ReaderButtonType tag);

	public void onButtonLongClick(ReaderButtonType tag);

}
