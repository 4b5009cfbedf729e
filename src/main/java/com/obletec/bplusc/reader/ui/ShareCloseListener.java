/*
 * Click handler that finishes the ShareWeiboActivity it belongs to, without asking for
 * confirmation.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class ShareCloseListener implements View.OnClickListener {
    
    final ShareWeiboActivity owner;

    ShareCloseListener(ShareWeiboActivity activity) {
        owner = activity;
    }

	@Override
    public final void onClick(View v) {
        owner.finish();
    }
}
