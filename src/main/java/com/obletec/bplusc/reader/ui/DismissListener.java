/*
 * Handles a click by closing the dialog it was built with; the present-book screen stays open and
 * its inputs are left untouched.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

/**
 * Only dismisses the dialog.
 * 
 */
final class DismissListener implements View.OnClickListener {
    private final AlertDialog2 dialog;
    final PresentBook book;

    DismissListener(PresentBook book, AlertDialog2 dialog) {
        this.book = book;
        this.dialog = dialog;
    }

    public final void onClick(View v) {
        dialog.dismiss();
    }
}
