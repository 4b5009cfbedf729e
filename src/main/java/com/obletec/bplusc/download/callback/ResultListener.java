/*
 * Callback that receives a result object together with an int code.
 */
package com.obletec.bplusc.download.callback;

public interface ResultListener {
    void onResult(Object obj, int i);
}
