/*
 * Each message restarts the hint view's animation and posts message 0 to the view's handler after
 * hintDelay ms, so the chain repeats until that message is removed.
 */
package com.obletec.bplusc.view;

import android.os.Handler;
import android.os.Message;

final class LogionLoadingHandler extends Handler {
    final LogionLoadingHintView hintView;

    LogionLoadingHandler(final LogionLoadingHintView view) {
        this.hintView = view;
    }

    @Override
    public final void handleMessage(final Message message) {
        super.handleMessage(message);
        hintView.animation.start();
        hintView.handler.sendEmptyMessageDelayed(0, LogionLoadingHintView.hintDelay);
    }
}
