/*
 * Click handler for LightAdjustView's night-mode button that inverts the view's nightMode flag and
 * relabels the button to match. It writes no preference.
 */
package com.obletec.bplusc.reader.ui;

import android.view.View;

final class NightModeToggleListener implements View.OnClickListener {

    final LightAdjustView owner;

    NightModeToggleListener(LightAdjustView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.nightMode == false) {
            owner.updateNightModeText(true);
            owner.nightMode = true;
        } else {
            owner.updateNightModeText(false);
            owner.nightMode = false;
        }
    }
}
