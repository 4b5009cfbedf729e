/*
 * Callback that receives the index of the page the reader moved to.
 */
package com.obletec.bplusc.reader;

public abstract interface PageChangeListener
{
	public abstract void onPageChanged(int index);
}
