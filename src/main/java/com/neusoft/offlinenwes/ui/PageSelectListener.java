/*
 * Callback contract for being told which page index was selected.
 */
package com.neusoft.offlinenwes.ui;

public interface PageSelectListener {
	public void onPageSelected(int page);
}
