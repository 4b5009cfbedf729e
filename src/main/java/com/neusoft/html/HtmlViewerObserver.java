/*
 * Declares one method that returns the viewer as an untyped Object.
 */
package com.neusoft.html;

public interface HtmlViewerObserver {
	
	Object getViewerObject();
}
