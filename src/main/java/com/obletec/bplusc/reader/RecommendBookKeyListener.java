/*
 * Resets the phone field's input limit to 14 characters on every key event it receives, then
 * returns false so the key is still handled normally.
 */
package com.obletec.bplusc.reader;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;

final class RecommendBookKeyListener implements View.OnKeyListener {

	RecommendBookKeyListener(final RecommendBook book) {
		this.book = book;

	}
	@Override
	public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		
			book.phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
        return false;
	}
	final RecommendBook book;
}
