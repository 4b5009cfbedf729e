/*
 * Callback with a single no-argument method signalling that work has finished; DownloadTask
 * implements it.
 */
package com.obletec.bplusc.download.callback;

public interface DownloadListener {
    void onComplete();
}
