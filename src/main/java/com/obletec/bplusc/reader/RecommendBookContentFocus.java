/*
 * Marks the content field as focused and clears the phone flag when it gains focus; losing focus
 * changes nothing, so the flags track the last field to gain focus.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class RecommendBookContentFocus implements View.OnFocusChangeListener {

	  final RecommendBook book;

	  RecommendBookContentFocus(final RecommendBook book){
		  this.book = book;
	  }
	  @Override
	  public final void onFocusChange(final View v, final boolean hasFocus) {
		  if (hasFocus) {
	            book.phoneFocused   = false;
	            book.contentFocused = true;
	        }

	}

}
