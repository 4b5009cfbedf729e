package com.obletec.bplusc.reader.ui;

import com.obletec.bplusc.view.Cancelable;

/**
 * Closes the present-book screen when the operation is cancelled.
 * 
 */
final class PresentBookCancelListener implements Cancelable {
    final PresentBook book;

    PresentBookCancelListener(PresentBook book) {
        this.book = book;
    }

    /**
     * Cancelling always closes the screen; nothing else is undone here.
     */
    public final void cancel() {
        book.finish();
    }
}
