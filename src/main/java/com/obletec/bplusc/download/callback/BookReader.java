package com.obletec.bplusc.download.callback;

import com.obletec.bplusc.navdata.DataChunk;

/**
 * Receives the response of a DRM request sent through DrmNetworkService.
 */
public interface BookReader {
    void onResponse(DataChunk chunk);
}
