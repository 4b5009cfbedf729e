package com.obletec.bplusc.bookshelf;

/**
 * Callback used by {@link LoginFlowManager}: either proceed once login is
 * done, or the flow was dismissed.
 */
public interface BookshelfCallback {
    /**
     * Runs once login is in place; the callback is then dropped.
     */
    void onProceed();

    /**
     * Runs when the pending action is cancelled.
     */
    void onDismiss();
}
