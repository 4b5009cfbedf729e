/*
 * Applies prepared layout params to the bar's tips label when run. updateTipsPosition posts it so
 * that the margin change takes effect through the view's message queue.
 */
package com.obletec.bplusc.reader.widget;

import android.widget.RelativeLayout;

final class LayoutParamsRunnable implements Runnable {
    private final RelativeLayout.LayoutParams lp;
    final AbsScrollableIndicatorBar bar;

    LayoutParamsRunnable(AbsScrollableIndicatorBar scrollableIndicatorBar, RelativeLayout.LayoutParams layoutParams) {
        this.bar = scrollableIndicatorBar;
        lp = layoutParams;
    }

    public final void run() {
        bar.tipsText.setLayoutParams(lp);
    }

}
