/*
 * Acts only on message code 1, hiding the progress dialog and then showing the style's dialog; any
 * other code is ignored.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;

final class RecommendBookUpdateHandler extends Handler {

	RecommendBookUpdateHandler(final RecommendBook book) {
		this.book = book;
    }
	@Override
	public final void handleMessage(final android.os.Message msg) {
		switch(msg.what) {
		case 1:
			
			book.hideProgressDialog();
			book.showDialogByStyle();
			break;
		}
 
	}
	final RecommendBook book;
}
