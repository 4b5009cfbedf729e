/*
 * On click, closes its dialog first and then finishes the PresentBook activity, so the dialog goes
 * away before its owning window does.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Dismisses the dialog and closes the present-book screen.
 * 
 */
final class FinishListener implements View.OnClickListener {
    private final AlertDialog2 dialog;
    final PresentBook book;

    FinishListener(PresentBook book, AlertDialog2 dialog) {

        this.book = book;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        book.finish();
    }
}
