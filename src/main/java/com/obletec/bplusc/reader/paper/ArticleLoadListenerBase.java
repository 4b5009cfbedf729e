package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.download.meb.ContentEntry;

/**
 * Told when an article of a local periodical has been read from the .meb file: path is the file
 * its XML was written to (null while the article list is being built).
 */
interface ArticleLoadListenerBase
{
    void onArticleLoaded(ContentEntry content, String path);
}
