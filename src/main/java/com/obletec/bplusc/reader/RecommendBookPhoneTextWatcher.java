/*
 * Mirrors the phone field's text into the screen's phoneNumber and keeps its length limit in step
 * with the text.
 */
package com.obletec.bplusc.reader;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

final class RecommendBookPhoneTextWatcher implements TextWatcher {

	RecommendBookPhoneTextWatcher(final RecommendBook book) {
		this.book = book;
	}

	@Override
	public final void afterTextChanged(final Editable s) {
		if (s != null) {
			final String temp = s.toString();
			// While ignoreTextChange is set the stored number keeps its old value, but the
			// character count is still refreshed.
			if (!book.ignoreTextChange) {
				book.phoneNumber = temp;
			}
			book.updateCharCount();
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

	}
	@Override
	public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

		final String trimmed = book.phoneEdit.getText().toString().trim();
		final int realLength = trimmed.length();
		// A trimmed text over 14 characters gets a limit equal to its own length, so 18 characters
		// give LengthFilter(18) and further typing cannot grow it; otherwise the limit is 14.
		if (trimmed!= null && realLength > 14) {
			
			book.phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(realLength) });
		} else {
			
			book.phoneEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
		}
	}
	final RecommendBook book;
}
