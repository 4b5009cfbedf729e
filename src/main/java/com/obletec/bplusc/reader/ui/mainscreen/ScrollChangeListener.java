package com.obletec.bplusc.reader.ui.mainscreen;

/**
 * HorizontalPagerView calls this before View's own handling for every offset change, including
 * each animation frame.
 */
public interface ScrollChangeListener
{
	/**
	 * This function is called when the scroll offsets of HorizontalPagerView changes.
	 * 
	 * @param l the horizontal offset of HorizontalPagerView
	 * @param t the vertical offset of HorizontalPagerView
	 * @param oldl the old horizontal offset of HorizontalPagerView
	 * @param oldt the old vertical offset of HorizontalPagerView
	 */
	void onScroll(int l, int t, int oldl, int oldt);
}
