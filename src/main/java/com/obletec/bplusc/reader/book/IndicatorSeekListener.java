/*
 * Drives the percentage labels of a BookScrollableIndicatorBar from a SeekBar. User drags update
 * the bar and both labels. The floating progress label is visible only while a touch is in
 * progress.
 */
package com.obletec.bplusc.reader.book;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.reader.widget.ScrollChangeListener;

final class IndicatorSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BookScrollableIndicatorBar indicatorBar;
    int progress;
    
    IndicatorSeekListener(BookScrollableIndicatorBar indicatorBar) {
        this.indicatorBar = indicatorBar;
        this.progress = 0;
    }

    /**
     * Changes made in code (fromUser false) are ignored, so only drags are cached in progress and
     * echoed; e.g. progress 42 shows as "42%" in both labels.
     */
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            this.progress = progress;
            indicatorBar.setIndicatorProgress(progress);
            indicatorBar.progressLabel.setText(new StringBuilder(String.valueOf(String.valueOf(progress))).append("%").toString());
            indicatorBar.progressValue.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());
        }
    }
    public final void onStartTrackingTouch(SeekBar seekBar) {
        indicatorBar.progressLabel.setVisibility(View.VISIBLE);
    }
    
    /**
     * Writes the last user value back to the label before hiding it with GONE, so it takes no
     * layout space afterwards.
     */
    public final void onStopTrackingTouch(SeekBar seekBar) {
        indicatorBar.progressLabel.setText(new StringBuilder(String.valueOf(String.valueOf(progress))).append("%").toString());
        indicatorBar.progressLabel.setVisibility(View.GONE);
        if (indicatorBar.scrollChangeListener != null) {
            ScrollChangeListener listener = indicatorBar.scrollChangeListener;
            int i = progress;
        }
}
}
