package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.download.callback.ResultListener;
import com.obletec.bplusc.download.meb.ContentEntry;

/**
 * Passes content entries from a result callback to a ContentEntryHandler, and only when the
 * reader's fromLocalMeb flag is set; otherwise results are dropped.
 */
final class ReaderDataListener implements ResultListener
{
    ReaderDataListener(MnPaperReader reader)
    {
        this.reader = reader;
    }

    @Override
    public final void onResult(Object result, int status)
    {
        if (reader.fromLocalMeb == true)
        {
            // The handler is made on first use from the reader's book listener and paper loader,
            // then kept on the reader.
            if (reader.ttsHelper == null)
            {
                reader.ttsHelper = new ContentEntryHandler(reader.bookListener, reader.paperLoader);
            }
            if (reader.pageReady == true)
            {
                // With the page ready, only the entry is passed; before that, the status goes
                // along with it. A result that is not a ContentEntry fails the cast.
                reader.ttsHelper.process((ContentEntry) result);
            } else
            {
                reader.ttsHelper.process((ContentEntry) result, status);
            }
        }
    }

    final MnPaperReader reader;
}
