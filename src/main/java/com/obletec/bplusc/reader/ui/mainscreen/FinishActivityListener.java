/*
 * Click handler that finishes the layout's host screen; the layout's context must be an Activity
 * or the cast fails.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Activity;
import android.view.View;

final class FinishActivityListener implements View.OnClickListener {

    final CommonSecondaryPageLayout layout;

    FinishActivityListener(CommonSecondaryPageLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        ((Activity) this.layout.context).finish();
    }
}
