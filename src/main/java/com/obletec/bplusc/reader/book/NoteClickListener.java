/*
 * Click handler for the note button of a ShareToolBar. It acts only while the toolbar's
 * noteEnabled flag is true, and reads the NOTE action and the toolbar's callback.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class NoteClickListener implements View.OnClickListener {
    final ShareToolBar shareToolBar;
    
    NoteClickListener(ShareToolBar _shareToolBar) {
        this.shareToolBar = _shareToolBar;
    }

    public final void onClick(View view) {
        if (shareToolBar.noteEnabled) {
            ShareToolBar shareBar = this.shareToolBar;
            ShareAction action = ShareAction.NOTE;
            if (shareBar.callback != null) {
                ShareCallback callback = shareBar.callback;
            }
        }
    }

}
