/*
 * Long-click handler that selects all of sourceUrlText; returning false leaves the long click
 * unconsumed.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class SelectAllListener implements View.OnLongClickListener {

    final CommonSecondaryPageLayout layout;

    SelectAllListener(CommonSecondaryPageLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onLongClick(View v) {
        this.layout.sourceUrlText.selectAll();
        return false;
    }

}
