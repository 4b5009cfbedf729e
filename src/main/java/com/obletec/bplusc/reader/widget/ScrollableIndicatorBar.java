/*
 * Concrete indicator bar whose setupSeekBar attaches a SeekBarListener. currentPage holds the page
 * that listener computes and displays.
 */
package com.obletec.bplusc.reader.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 阅读控制面板，用于显示当前阅读页码和控制跳转到指定页码
 * 
 */
public class ScrollableIndicatorBar extends AbsScrollableIndicatorBar {
    private Context context2;
    /**
     * This initializer runs after the superclass constructor, so the value is 0 right after
     * construction.
     */
    int currentPage = 0;

    public ScrollableIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context2 = context;
    }

    @Override
    protected final void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }
}
