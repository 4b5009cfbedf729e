package com.obletec.bplusc.view;

/**
 * When run, starts the spinning of the given hint view's centerView.
 */
final class LoadingHintRunnable implements Runnable {

    final LoadingHintView hintView;

    LoadingHintRunnable(LoadingHintView view) {
        hintView = view;
    }

    @Override
    public final void run() {
        hintView.centerView.startLoading();
    }
}
