/*
 * One-shot global layout listener that may start the loading hint and load offline or online
 * content after the first layout pass.
 */
package com.obletec.bplusc.reader.paper;

import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    private final MnPaperReader reader;
    
    LayoutListener(MnPaperReader reader)
    {
        this.reader = reader;
    }
    
    @Override
    public void onGlobalLayout()
    {
        if (reader.finishOnBack && reader.cacheFlag == 0) {
            reader.loadingHintView.startHint();
            reader.loadOfflineOrContent();
        }
        // The listener removes itself whether or not loading started, so each registration tries
        // the load at most once.
        reader.rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
