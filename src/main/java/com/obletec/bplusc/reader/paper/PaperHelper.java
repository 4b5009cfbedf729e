package com.obletec.bplusc.reader.paper;

import android.content.Context;

import com.obletec.bplusc.util.StorageUtil;

import java.io.File;

/**
 * Owns the article file a local periodical's article is written to (ContentEntryHandler): reset
 * drops it when the reader is opened on something new, release when the reader goes.
 */
final class PaperHelper
{
    private Context context;

    PaperHelper(Context context)
    {
        this.context = context;
    }

    final void reset()
    {
        new File(StorageUtil.getBooksDir() + "file.txt").delete();
    }

    final void release()
    {
        reset();
        context = null;
    }
}
