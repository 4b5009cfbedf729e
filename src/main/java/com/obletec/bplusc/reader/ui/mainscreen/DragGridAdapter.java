package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

/**
 * Supplies the items of a DragGridView. EmptyDragAdapter shows the zero-item case, whose
 * getCount() returns 0.
 */
public interface DragGridAdapter
{
	/**
	 * Return a view for the specified position.
	 * 
	 * @param position the position to return a view.
	 * @return the view.
	 */
	public View getView(int position);

	/**
	 * @return number of items managed by the adapter.
	 */
	public int getCount();

	/**
	 * Notify the adapter which item is selected.
	 * 
	 * @param index which position is selected.
	 */
	public void onItemSelected(int index);

	/**
	 * Notify the adapter that its content changed.
	 */
	public void notifyChanged();
}
