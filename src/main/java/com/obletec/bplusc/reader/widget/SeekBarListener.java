/*
 * Maps seek bar movement to page numbers for a ScrollableIndicatorBar. While the user drags, it
 * turns progress into a 1-based page, shows it in the tips label and the current/total text, and
 * moves the label. On release, it hides the label and snaps the thumb to the middle of that page's
 * slice of the bar.
 */
package com.obletec.bplusc.reader.widget;

import android.view.View;
import android.widget.SeekBar;

import com.obletec.bplusc.util.Logger;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ScrollableIndicatorBar bar;
    
    SeekBarListener(ScrollableIndicatorBar scrollableIndicatorBar) {
        this.bar = scrollableIndicatorBar;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The setProgress calls in onStopTrackingTouch arrive here with fromUser false, so they do
        // not recompute the page.
        if (fromUser) {
            // With 10 pages and maxProgress 100, progress 45 gives 10*45/100+1 = 5. Progress 100
            // gives 11, which the next check clamps to 10.
            bar.currentPage = bar.totalPages * progress / bar.maxProgress + 1;
           
            if (bar.currentPage > bar.totalPages) {
                bar.currentPage = bar.totalPages;
            }
            bar.tipsText.setText(String.valueOf(bar.currentPage));
            StringBuilder sb = new StringBuilder();
            sb.append(bar.currentPage).append('/').append(bar.totalPages);
            bar.currentPageText.setText(sb.toString());
            bar.updateTipsPosition(progress);
            Logger.error("ComicReader", "page in change is " + bar.currentPage);
        }
    }

    public final void onStartTrackingTouch(SeekBar paramSeekBar) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar onStartTrackingTouch() ");
        // Shows the last computed page before any movement happens.
        bar.tipsText.setText(String.valueOf(bar.currentPage));
        bar.tipsText.setVisibility(View.VISIBLE);
    }

    public final void onStopTrackingTouch(SeekBar paramSeekBar) {
        Logger.error("ComicReader", "into ScrollableIndicatorBar onStopTrackingTouch() ");
        bar.tipsText.setVisibility(View.GONE);
        int curPage = bar.currentPage;
        Logger.error("ComicReader", "into ScrollableIndicatorBar setProgress_frac() curPage=" + curPage);
        Logger.error("ComicReader", "into ScrollableIndicatorBar setProgress_frac() mTotalPage=" + bar.totalPages);
        if (curPage <= 1) {
            // A single page has no slices, so the thumb is centred at half of maxProgress.
            if (bar.totalPages == 1) {
                bar.seekBar.setProgress(bar.maxProgress / 2);
                Logger.error("SeekControlPanel", "totalpage is 1,pos is 50%");
                curPage = 1;
            } else {
                bar.seekBar.setProgress(0);
                Logger.error("SeekControlPanel", "current page is 1,pos is 0");
                curPage = 1;
            }
        } else if (curPage >= bar.totalPages) {
            curPage = bar.totalPages;
            bar.seekBar.setProgress(bar.maxProgress);
            Logger.error("SeekControlPanel", "current page is last page,pos is 100%");
        } else {
            // Snaps to the middle of the page's slice. For page 5 of 10 with max 100, key1 = 50
            // and key2 = 40, so seekPos = 45, which the drag formula maps back to page 5.
            double key1 = (double)curPage / bar.totalPages * bar.maxProgress;
            double key2 = (double)(curPage - 1) / bar.totalPages * bar.maxProgress;
            // The cast applies to the sum, and then integer division by 2 truncates.
            int seekPos = (int)(key1 + key2) / 2;
            bar.seekBar.setProgress(seekPos);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(curPage).append('/').append(bar.totalPages);
        bar.currentPageText.setText(sb.toString());

        if (bar.scrollListener != null) {
            Logger.debug("ScrollableIndicatorBar", "notifyScrollChange");
            ScrollChangeListener listener = bar.scrollListener;
        }
    }
}
