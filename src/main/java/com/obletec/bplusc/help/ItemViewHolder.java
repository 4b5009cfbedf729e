/*
 * Caches a row's label TextView, stored as the row view's tag.
 */
package com.obletec.bplusc.help;

import android.widget.TextView;

/**
 * ListView的Item控件缓存
 * 
 */
final class ItemViewHolder {
	public TextView label;
}
