/*
 * Handler that passes only messages whose what is 2 to the service's handleChapterResponse, giving
 * it msg.obj unchanged; a null message or any other what value is dropped silently.
 */
package com.obletec.bplusc.httpservice.service;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.Logger;

final class ChapterInfoHandler extends Handler {
    final DownloadContentService service;
    
    ChapterInfoHandler(DownloadContentService service) {
        this.service = service;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        if (msg == null || msg.what != 2) {
            return;
        }
        Logger.debug("DownloadContentService","get chapterinfo response");
        service.handleChapterResponse(msg.obj);
    }
}
