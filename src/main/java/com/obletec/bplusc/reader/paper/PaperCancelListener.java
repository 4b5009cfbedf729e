package com.obletec.bplusc.reader.paper;

import android.view.View;
import com.obletec.bplusc.reader.ui.AlertDialog2;

/**
 * Cancel button listener of the network alert: refreshes the TTS button state
 * and dismisses the {@link AlertDialog2}.
 */
final class PaperCancelListener implements View.OnClickListener {
    /**
     * The reader is reached through the TTS control listener that built the dialog.
     */
    final PaperTtsControlListener owner;

    private final AlertDialog2 dialog;

    /**
     * @param owner  the TTS control listener that built the dialog; its reader is
     *               the one this listener acts on.
     * @param dialog the {@link AlertDialog2} that owns this listener; the listener
     *               dismisses it after running its body.
     */
    PaperCancelListener(PaperTtsControlListener owner, AlertDialog2 dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /** {@link AlertDialog2} call-back hook: invoked when the bound button is tapped. */
    @Override
    public final void onClick(View agr) {
        // Cancel neither resumes nor restarts TTS. It only refreshes the button state before
        // closing, so a pause made by the play click stays in effect.
        owner.reader.refreshTtsState();
        dialog.dismiss();
    }
}
