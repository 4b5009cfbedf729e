/*
 * Page source for the rolling pager: a page count, one view per index, and hooks for selection and
 * click.
 */
package com.neusoft.offlinenwes.ui.blocks;

import android.view.View;

public interface RollingPagerAdapter {
	public int getCount();
	
	public View getView(int position);
	
	public void onPageSelected(int position);
	
	public void onPageClicked(int position);
}
