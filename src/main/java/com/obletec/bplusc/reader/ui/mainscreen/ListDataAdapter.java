/*
 * BaseAdapter base that exposes its item list and stores a selected position, with -1 meaning
 * none; setting it does not notify observers.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class ListDataAdapter extends BaseAdapter
{
	protected int selectedIndex = -1;

	public abstract ArrayList getItems();
	
	final public void setSelectedIndex(int index)
	{
		selectedIndex = index;
	}
}
