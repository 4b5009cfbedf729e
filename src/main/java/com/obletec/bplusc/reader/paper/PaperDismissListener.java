package com.obletec.bplusc.reader.paper;

import android.view.View;
import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * Dialog button listener that runs the reader's {@code showTtsMore} action and
 * then dismisses the {@link #dialog} it belongs to.
 */
final class PaperDismissListener implements View.OnClickListener {
    /**
     * The reader is read through owner on each click, not captured when the listener is built.
     */
    final ToolActionHandler owner;

    private final AlertDialog2 dialog;

    /**
     * @param owner  the object holding the reader this listener acts on.
     * @param dialog the {@link AlertDialog2} that owns this listener; the listener
     *               dismisses it after running its body.
     */
    PaperDismissListener(ToolActionHandler owner, AlertDialog2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /** {@link AlertDialog2} call-back hook: invoked when the bound button is tapped. */
    @Override
    public final void onClick(View agr) {
        owner.reader.showTtsMore();
        // The dismiss runs after showTtsMore returns, so an exception there leaves the dialog
        // showing.
        dialog.dismiss();
    }
}
