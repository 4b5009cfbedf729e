/*
 * Shared click handler for the bar's reset, previous and next buttons. It acts only when the bar
 * has a scrollListener, and it reads the clicked view's ReaderButtonType tag.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;

/**
 * 监听Indicator上的一系列按钮的点击事件
 * 
 */
final class IndicatorClickListener implements View.OnClickListener {
    final AbsScrollableIndicatorBar bar;

    IndicatorClickListener(AbsScrollableIndicatorBar scrollableIndicatorBar) {
        this.bar = scrollableIndicatorBar;
    }

    public final void onClick(View v) {
        if (bar.scrollListener != null) {
            ScrollChangeListener listener = bar.scrollListener;
            v.getTag();
        }
    }

}
