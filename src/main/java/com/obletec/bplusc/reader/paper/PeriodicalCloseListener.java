/*
 * Click listener that closes the PeriodicalActivity it was built with by calling finish() on any
 * click.
 */
package com.obletec.bplusc.reader.paper;

import android.view.View;

final class PeriodicalCloseListener implements android.view.View.OnClickListener {
    final PeriodicalActivity activity;

    PeriodicalCloseListener(PeriodicalActivity v) {
      super();
      activity = v;
    }

     @Override
     public void onClick(View v) {
         activity.finish();
     }
  }
