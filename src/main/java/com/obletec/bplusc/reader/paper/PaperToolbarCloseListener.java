package com.obletec.bplusc.reader.paper;

import android.view.View;
import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * Dialog button listener that turns the TTS manager off, closes the reader's
 * toolbar and dismisses the {@link #dialog} it belongs to.
 */
final class PaperToolbarCloseListener implements View.OnClickListener {
    /**
     * The reader is read through owner on each click, so the listener acts on whatever reader the
     * owner holds at tap time.
     */
    final ToolActionHandler owner;

    private final AlertDialog2 dialog;

    /**
     * @param owner  the object holding the reader this listener acts on.
     * @param dialog the {@link AlertDialog2} that owns this listener; the listener
     *               dismisses it after running its body.
     */
    PaperToolbarCloseListener(ToolActionHandler owner, AlertDialog2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /** {@link AlertDialog2} call-back hook: invoked when the bound button is tapped. */
    @Override
    public final void onClick(View agr) {
        /** 关闭toolBar前，标志位设为false */
        owner.reader.openTtsManager(false);
        owner.reader.toolsBar.dismissPopup();
        // The dialog is dismissed only after both reader calls return; if either throws, it stays
        // open.
        dialog.dismiss();
    }
}
