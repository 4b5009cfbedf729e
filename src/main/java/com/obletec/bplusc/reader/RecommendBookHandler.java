/*
 * Passes each message to the screen's handleResult, with arg1 turned into its decimal string and
 * what used as the style; arg1 0 arrives as "0".
 */
package com.obletec.bplusc.reader;

import android.os.Handler;

final class RecommendBookHandler extends Handler {
	final RecommendBook book;
    @Override
	public final void handleMessage(final android.os.Message msg) {
		super.handleMessage(msg);
        final String temp = String.valueOf(msg.arg1);
        final int style = msg.what;
        final Object listData = msg.obj;
        this.book.handleResult(temp, style);
	}
	RecommendBookHandler(final RecommendBook book) {
		this.book = book;
    }
}
