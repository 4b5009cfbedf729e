/*
 * Click handler for a ShareToolBar's share button. Unlike the note handler it has no enabled
 * check, and it reads the SHARE action and the toolbar's callback.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final ShareToolBar shareToolBar;
    
    ShareClickListener(ShareToolBar _shareToolBar) {
        this.shareToolBar = _shareToolBar;
    }

    public final void onClick(View view) {
        ShareToolBar shareBar = this.shareToolBar;
        ShareAction action = ShareAction.SHARE;
        if (shareBar.callback != null) {
            ShareCallback callback = shareBar.callback;
        }
    }

}
