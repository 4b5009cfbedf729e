/*
 * Single listener for all four ReaderToolsBar animations; each animation end posts the same
 * ToolsBarHideTask to the toolbar's queue.
 */
package com.obletec.bplusc.reader.book;

import android.view.animation.Animation;

final class ToolsBarAnimationListener implements Animation.AnimationListener {
    final ReaderToolsBar toolsBar;
    private Runnable hideTask = new ToolsBarHideTask(this);
    
    ToolsBarAnimationListener(ReaderToolsBar toolsBar) {
        this.toolsBar = toolsBar;
    }

    public final void onAnimationEnd(Animation animation) {
        // Posting defers the counting until after this end callback has returned.
        toolsBar.post(hideTask);
    }
    public final void onAnimationRepeat(Animation animation) {
        
    }
    public final void onAnimationStart(Animation animation) {
        
    }
}
