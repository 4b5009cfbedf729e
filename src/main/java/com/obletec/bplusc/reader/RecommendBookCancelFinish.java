/*
 * Handles a click by dismissing its dialog and then finishing the recommend-book screen, so one
 * tap closes both.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class RecommendBookCancelFinish implements android.view.View.OnClickListener {

	final RecommendBook book;
	private final com.obletec.bplusc.reader.ui.AlertDialog2 dialog;
	RecommendBookCancelFinish(final RecommendBook book, final com.obletec.bplusc.reader.ui.AlertDialog2 dialog) {
		this.book = book;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(final View v) {
		// Dismissing first keeps the dialog from outliving its activity.
		this.dialog.dismiss(); 
		book.finish();

	}

}
