/*
 * Mirrors the content-field listener: gaining focus sets phoneFocused and clears contentFocused,
 * which the send click reads to hide the right keyboard.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class RecommendBookPhoneFocus implements View.OnFocusChangeListener {

	final RecommendBook book;

	RecommendBookPhoneFocus(final RecommendBook book) {
		this.book = book;
    }
	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
            book.phoneFocused   = true;
            book.contentFocused = false;
        }

	}

}
