/*
 * A ResultListener that holds a DownloadContentService reference but never reads it, and whose
 * onResult keeps neither the result nor the code.
 */
package com.obletec.bplusc.httpservice.service;

import com.obletec.bplusc.download.callback.ResultListener;

final class SilentResponseCallback implements ResultListener {
    final DownloadContentService service;
    
    SilentResponseCallback(DownloadContentService service) {
        this.service = service;
    }

    // Results are ignored.
    @Override
    public final void onResult(Object result, int code) {
    }

}
