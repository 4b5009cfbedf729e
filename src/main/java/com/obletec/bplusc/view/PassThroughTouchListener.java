/*
 * Touch listener that PopupMenuLayout puts on its grid; because it returns false for every event,
 * the grid still handles touches normally.
 */
package com.obletec.bplusc.view;

import android.view.MotionEvent;
import android.view.View;

final class PassThroughTouchListener implements View.OnTouchListener {

    final PopupMenuLayout owner;

    PassThroughTouchListener(final PopupMenuLayout layout) {
        owner = layout;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        return false;
    }
}
