/*
 * Counts taps on HelpAbout's version text. The first tap schedules ClickResetTask to zero the
 * count 1500 ms later, the third tap in that window shows a TagNumDialog, and later taps do
 * nothing until the reset.
 */
package com.obletec.bplusc.help;

import android.view.View;

/**
 * version click listener
 *
 */
final class VersionClickListener implements View.OnClickListener{
    
    private final HelpAbout activity;
    
    VersionClickListener(HelpAbout activity){
        this.activity = activity;
    }
    
    public final void onClick(View v) {
        if(activity.clickCount == 0){
            activity.uiHandler.postDelayed(activity.resetClickRunnable, 1500);
        }
        ++activity.clickCount;
        if(activity.clickCount == 3){
            TagNumDialog newFragment = TagNumDialog.newInstance();
            newFragment.show(activity.getSupportFragmentManager(), "dialog");
        }
    }

}
