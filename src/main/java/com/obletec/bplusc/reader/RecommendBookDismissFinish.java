/*
 * Handles a click by closing the given dialog and then ending the recommend-book activity; this
 * order keeps the dialog window from being left on a finished activity.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class RecommendBookDismissFinish implements android.view.View.OnClickListener {

	final RecommendBook book;
	private final com.obletec.bplusc.reader.ui.AlertDialog2 dialog;
	RecommendBookDismissFinish(final RecommendBook book, final com.obletec.bplusc.reader.ui.AlertDialog2 dialog) {
		this.book = book;
		this.dialog = dialog;
	}
	@Override
	public final void onClick(final View v) {

		this.dialog.dismiss();
		book.finish(); 
	}

}
