package com.obletec.bplusc.bookshelf;

import com.obletec.bplusc.reader.ui.mainscreen.DialogListener;

/**
 * Clears the pending intent of the shelf's login manager when dismissed.
 */
final class MainScreenListener implements DialogListener {
    final LocalMainActivity activity;

    MainScreenListener(LocalMainActivity actv) {
        activity = actv;
    }

    @Override
    public final void onDismissed() {
        // Only the intent is cleared; a pending callback stays and gets no onDismiss.
        activity.getShelfManager().clearIntent();
    }
}
