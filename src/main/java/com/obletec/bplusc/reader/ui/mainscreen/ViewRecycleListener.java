package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

/**
* This interface defines how the HorizontalPagerView notifies
* a view to recycle its resources.
*/
public interface ViewRecycleListener
{
	/**
	 * Notify the view to recycle its resources.
	 * 
	 * @param currentView the view to be recycled
	 */
	void recycleView(View currentView);
}
