package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.download.MebParser;
import com.obletec.bplusc.download.meb.ContentEntry;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.FileOutputStream;

/**
 * Hands the articles MebParser reads to the reader: entries for the article list as they are,
 * an article to show with its XML (ContentEntry.cover) written to the reader's article file.
 */
final class ContentEntryHandler
{
    private final ArticleLoadListenerBase listener;
    private final MebParser parser;

    ContentEntryHandler(ArticleLoadListenerBase listener, MebParser parser)
    {
        this.listener = listener;
        this.parser = parser;
    }

    final void process(ContentEntry entry)
    {
        listener.onArticleLoaded(entry, null);
    }

    final void process(ContentEntry entry, int status)
    {
        String path = StorageUtil.getBooksDir() + "file.txt";
        try
        {
            FileOutputStream out = new FileOutputStream(path);
            try
            {
                out.write(entry.cover);
            }
            finally
            {
                out.close();
            }
        }
        catch (Exception e)
        {
            Logger.error("ContentEntryHandler", "article " + status + ": " + e);
            path = null;
        }
        listener.onArticleLoaded(entry, path);
    }
}
