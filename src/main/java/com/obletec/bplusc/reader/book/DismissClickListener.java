/*
 * Dismisses the given ShareListDialog on click; ShareListDialog attaches it to its cancel button.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ShareListDialog dialog;
    
    DismissClickListener(ShareListDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }

}
