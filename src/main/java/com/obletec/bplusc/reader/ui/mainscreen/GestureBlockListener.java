/*
 * Touch listener that, when the layout's context is an MnPaperReader, clears the reader
 * singleton's mParentGestureEnable flag. It returns false, so the touch still reaches the view's
 * normal handling.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.reader.paper.MnPaperReader;

final class GestureBlockListener implements View.OnTouchListener {

    final CommonSecondaryPageLayout layout;

    GestureBlockListener(CommonSecondaryPageLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.layout.context instanceof MnPaperReader) {
            MnPaperReader reader = MnPaperReader.getInstance();
            reader.mParentGestureEnable = false;
        }
        return false;
    }

}
