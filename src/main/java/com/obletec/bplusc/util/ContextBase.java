/*
 * Keeps the Android Context passed at construction in the context field.
 */
package com.obletec.bplusc.util;

import android.content.Context;

final public class ContextBase {
	private boolean loaded = false;
	protected Context context; 
	
	public ContextBase(Context con) {
		this.context = con;
	}
}
