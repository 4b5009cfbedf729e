/*
 * Callbacks fired as a text selection starts, changes, ends or is cleared.
 */
package com.neusoft.html;

public interface SelectStatusNotify {
	
	void onSelectStart();
	
	void onSelectChanged();
	
	void onSelectEnd();
	
	void onSelectCleared();
}
