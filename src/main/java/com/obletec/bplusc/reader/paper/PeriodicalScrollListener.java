/*
 * Records whether the list is scrolled to its end, storing the answer in activity.pullEnabled on
 * every scroll callback.
 */
package com.obletec.bplusc.reader.paper;

import android.widget.AbsListView;

final class PeriodicalScrollListener implements android.widget.AbsListView.OnScrollListener {
    final PeriodicalActivity activity;

    PeriodicalScrollListener(PeriodicalActivity v) {
      super();
      activity = v;
    }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

          // Pulling is only enabled once the last item is visible
          if (firstVisibleItem + visibleItemCount == totalItemCount) {
              activity.pullEnabled = true;
          } else {
              activity.pullEnabled = false;
          }
      }

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
      }
  }
