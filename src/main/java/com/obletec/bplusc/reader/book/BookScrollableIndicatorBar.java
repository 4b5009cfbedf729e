/*
 * Builds a horizontal row in code: a hidden label, a seek bar that fills the width, then a value
 * text. Seek bar changes go to an IndicatorSeekListener that is given this bar.
 * setIndicatorProgress lets the reader move the thumb from outside.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obletec.bplusc.reader.widget.ScrollChangeListener;

/**
 * Reading-progress bar: a seek bar with a floating percentage label (shown while dragging) and the
 * percentage value beside it.
 */
public class BookScrollableIndicatorBar extends LinearLayout
{
    TextView progressLabel;
    TextView progressValue;
    ScrollChangeListener scrollChangeListener;
    private final SeekBar seekBar;

    public BookScrollableIndicatorBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        progressLabel = new TextView(context);
        // The label starts out GONE, so it takes no space in the row until something makes it
        // visible.
        progressLabel.setVisibility(GONE);
        seekBar = new SeekBar(context);
        progressValue = new TextView(context);
        addView(progressLabel);
        // A width of 0 with weight 1 gives the seek bar all the width the two texts leave over.
        addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(progressValue);
        seekBar.setOnSeekBarChangeListener(new IndicatorSeekListener(this));
    }

    final void setIndicatorProgress(int progress)
    {
        // SeekBar.setProgress also calls the change listener, with fromUser false.
        seekBar.setProgress(progress);
    }
}
