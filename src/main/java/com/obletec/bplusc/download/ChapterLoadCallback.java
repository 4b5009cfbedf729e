/*
 * Listener tied to a chapter task whose completion callback is empty, so finished certificate
 * lookups trigger nothing.
 */
package com.obletec.bplusc.download;

import com.obletec.bplusc.download.callback.DownloadListener;

final class ChapterLoadCallback implements DownloadListener
{
    final ChapterLoadTask task;

    ChapterLoadCallback(ChapterLoadTask task)
    {
        this.task = task;
    }

    @Override
    public final void onComplete()
    {
    }
}
