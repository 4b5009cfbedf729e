/*
 * Handles a click by only dismissing its dialog, leaving the recommend-book activity and its
 * entered phone number and content in place.
 */
package com.obletec.bplusc.reader;

import android.view.View;

final class RecommendBookDismissListener implements android.view.View.OnClickListener {

	final RecommendBook book;
	private final com.obletec.bplusc.reader.ui.AlertDialog2 dialog;
	RecommendBookDismissListener(final RecommendBook book, final com.obletec.bplusc.reader.ui.AlertDialog2 dialog) {
		this.book = book;
		this.dialog = dialog;
	}
	@Override
	public final  void onClick(final View v) {
		
		this.dialog.dismiss(); 

	}

}
