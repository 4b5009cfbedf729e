/*
 * Counts finished toolbar animations and completes a toggle once both bars are done.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;

final class ToolsBarHideTask implements Runnable {
    final ToolsBarAnimationListener owner;
    
    ToolsBarHideTask(ToolsBarAnimationListener owner) {
        this.owner = owner;
    }

    public final void run() {
        ReaderToolsBar toolbar = this.owner.toolsBar;
        toolbar.animationCount++;
        // Example: a show starts both bars. The first end makes the count 1, and the second makes
        // it 2, resets it and sets pendingHide, so the next toggle hides.
        if (2 == toolbar.animationCount) {
            toolbar.animating = false;
            toolbar.animationCount = 0;
            if (toolbar.pendingHide) {
                toolbar.setVisibility(View.INVISIBLE);
                toolbar.pendingHide = false;
            } else {
                toolbar.pendingHide = true;
            }
        }
    }

}
