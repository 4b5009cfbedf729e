/*
 * Resets HelpAbout's click counter to zero when run, which closes the 1500 ms tap-counting window.
 */
package com.obletec.bplusc.help;

/**
 * clear click count task
 *
 */
final class ClickResetTask implements Runnable{

    private final HelpAbout activity;
    
    ClickResetTask(HelpAbout activity){
        this.activity = activity;
    }
    
    public final void run() {
        activity.clickCount = 0; 
    }

}
