/*
 * Callback that DialogManager hands to its LoadingDialog through setLoadingTask.
 */
package com.obletec.bplusc.view;

public interface Cancelable {
    void cancel();
}
