package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Dismisses the dialog, clears both inputs and sends the present request again.
 * 
 */
final class ClearInputListener implements View.OnClickListener {
    private final AlertDialog2 dialog;
    final PresentBook book;

    ClearInputListener(PresentBook book, AlertDialog2 dialog) {
        this.book = book;
        this.dialog = dialog;
    }

    /**
     * Both inputs are emptied before requestPresentBook runs, after the dialog is already gone.
     */
    public final void onClick(View v) {
        dialog.dismiss();
        book.friendNumInput.setText(null);
        book.sendInfoInput.setText(null);
        book.requestPresentBook();
    }
}
