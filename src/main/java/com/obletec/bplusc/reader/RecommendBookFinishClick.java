/*
 * Handles a click by finishing the recommend-book activity directly, with no dialog to dismiss.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class RecommendBookFinishClick implements android.view.View.OnClickListener {

	RecommendBookFinishClick(final RecommendBook book) {
		this.book = book;
    }
	@Override
	public final void onClick(final View v) {
		book.finish();
	}
	final RecommendBook book;

}
