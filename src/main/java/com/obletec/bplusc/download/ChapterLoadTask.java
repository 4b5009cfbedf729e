/*
 * Background task that finds a chapter by name across the parser's archives and reads its parts.
 * Billed parts are decrypted with a certificate key and compressed ones are unzipped, then the
 * joined text is handed back to the parser. doInBackground does all reading off the main thread
 * and records a result code. onPostExecute reports the chapter through the parser's notifyListener
 * and removes the task from the parser's task list. The search repoints the parser's
 * currentArchive, which every later read goes through, so it must finish before any part is read.
 */
package com.obletec.bplusc.download;

import android.os.AsyncTask;

import com.obletec.bplusc.download.callback.DownloadListener;
import com.obletec.bplusc.download.meb.ContentEntry;
import com.obletec.bplusc.download.meb.MebChapter;
import com.obletec.bplusc.download.meb.MebInnerFile;
import com.obletec.bplusc.drm.CryptoHelper;
import com.obletec.bplusc.drm.DrmCertManager;
import com.obletec.bplusc.drm.TicketService;

import java.util.Iterator;

final class ChapterLoadTask extends AsyncTask
{
    /*
     * 上级对象控制块
     */
    final MebParser parser;
    
    /*
     * 章节名称
     */
    String          chapterName;

    /*
     * 当前的meb数据文件
     */
    private MebFileReader archive;

    /*
     * 章节概要信息
     */
    private ContentEntry         chapter;

    /*
     * 回调接口
     */
    private DownloadListener     callback;

    /*
     * 结果码
     */
    private int                     resultCode;

    /*
     * 章节号
     */
    int                             chapterIndex;

    ChapterLoadTask(MebParser parser)
    {
        this.parser = parser;
    }
    
    /**
     * Returns 0 in every case and leaves the outcome in resultCode: 0 for success, 102 when the
     * chapter or a part is not found or unreadable, 2 when there is no certificate key, 8 when
     * decryption fails, or the parser's loadError. On success the chapter's text is stored in its
     * cover field.
     */
    private Long loadChapterInBackground(Object... parameters)
    {
        // Arguments arrive in the order startLoad builds them: the chapter name as a String, then
        // its index as an Integer.
        this.chapterName = ((String) parameters[0]);
        this.chapterIndex = ((Integer) parameters[1]).intValue();
        String bookName = this.chapterName;

        ContentEntry foundChapter = null;
        // Scans archives in list order and stops at the first nav point whose bookName equals the
        // requested name.
        Iterator<MebFileReader> archiveIterator = this.parser.archives.iterator();
        searchLoop:
        while (true)
        {
            if (!archiveIterator.hasNext())
                break;
            MebFileReader dataArchive = archiveIterator.next();
            // Nav points are loaded before scanning, so every archive before the match has been
            // loaded by the time the neighbour links below read them.
            dataArchive.loadNavPoints();
            Iterator chapterIterator = dataArchive.navPoints.iterator();
            while (true)
            {
                if (!chapterIterator.hasNext())
                    break;
                ContentEntry currentChapter = (ContentEntry) chapterIterator.next();
                if (!currentChapter.bookName.equals(bookName))
                    continue;
                // readAt reads from the parser's currentArchive, so it is pointed at the matching
                // archive before any part of the chapter is read.
                this.archive = dataArchive;
                this.parser.currentArchive = this.archive;

                //判断下现在正在读的章节位置（第一章或最后一章）
                int pos = dataArchive.navPoints.indexOf(currentChapter);
                int idx = this.parser.archives.indexOf(dataArchive);
                // The first chapter of a later archive gets format set to the previous archive's
                // last chapter, and that chapter gets md5 set back; this is skipped when format is
                // already set.
                if (currentChapter.format == null && pos == 0 && idx > 0)
                {
                    MebFileReader preMetaArchive = ((MebFileReader) this.parser.archives.get(idx - 1));
                    int t = preMetaArchive.navPoints.size();
                    if (t > 0)
                    {
                        ContentEntry preChapter = (ContentEntry) preMetaArchive.navPoints.get(t - 1);
                        preChapter.md5 = currentChapter.bookName;
                        currentChapter.format = preChapter.bookName;
                    }
                }

                // Matching link for the last chapter of a non-final archive; the next archive has
                // not been visited yet, so its nav points are loaded first.
                if (currentChapter.md5 == null
                        && pos == dataArchive.navPoints.size() - 1
                        && idx < this.parser.archives.size() - 1)
                {
                    MebFileReader nextMetaArchive = ((MebFileReader) this.parser.archives.get(idx + 1));
                    nextMetaArchive.loadNavPoints();
                    if (nextMetaArchive.navPoints.size() > 0)
                    {
                        ContentEntry nextChapter = (ContentEntry) nextMetaArchive.navPoints.get(0);
                        nextChapter.format = currentChapter.bookName;
                        currentChapter.md5 = nextChapter.bookName;
                    }
                }
                foundChapter = currentChapter;
                break searchLoop;
            }
        }
        this.chapter = foundChapter;
        // Its onComplete does nothing; it is passed only to the certificate lookup.
        this.callback = new ChapterLoadCallback(this);

        if (this.chapter != null)
        {
            // A nonzero parser load error is reported as it is, and no parts are read.
            if (this.parser.loadError != 0)
            {
                this.resultCode = this.parser.loadError;
            }
            else if (this.chapter != null)
            {
                byte[] content = null;
                StringBuilder chapCotent = new StringBuilder();
                String key = null;

                // Parts are read in child order and appended, so the text follows the child list;
                // any failure aborts the whole chapter.
                for (int i = 0; i < this.chapter.children.size(); i++)
                {
                    MebInnerFile record = null;
                    try
                    {
                        MebChapter innerChapter = (MebChapter) this.chapter.children.elementAt(i);
                        // The part is looked up by the child's name as stored; a lookup that
                        // throws ends the load with code 102.
                        record = this.parser.findRecord(this.archive, innerChapter.name);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        resultCode = 102;
                        return 0L;
                    }

                    if (record != null)
                    {
                        // record.offset is already an absolute archive position, so the part is
                        // read directly into an array of its stored length.
                        content = new byte[record.length];
                        this.parser.readAt(content, record.offset);
                        if (record.billingFlag == 1)
                        {
                            if (null == key)
                            {
                                // The key is fetched once, for the certId of the first billed
                                // part, and reused for every later billed part of this chapter.
                                key = DrmCertManager.getInstance(this.parser.context).getCertificate(record.certId, this.callback);
                            }
    
                            if (key == null)
                            {
                                this.resultCode = 2;
                                return 0L;
                            }
                        
                            // decryptChunk returns null on any failure; that case is reported as 8
                            // after the ticket for this certificate is removed.
                            byte[] decryptKey = MebParser.decryptChunk(content, key);
                            if (decryptKey == null)
                            {
                                resultCode = 8;
                                TicketService.getInstance(this.parser.context).removeTicket(record.certId);
                                return 0L;
                            }
                            content = decryptKey;
                        }

                        // Compressed parts are unzipped after decryption; a null result is
                        // reported as 102.
                        if (1 == record.compressFlag)
                        {
                            content = CryptoHelper.getInstance().gunzip(content);
                            if (content == null)
                            {
                                resultCode = 102;
                                return 0L;
                            }
                        }
                        // Bytes are decoded with the platform default charset, which is UTF-8 on
                        // Android.
                        chapCotent.append(new String(content));
                    }
                    else
                    {
                        resultCode = 102;
                        return 0L;
                    }
                }
                
                
                // The joined text goes back to bytes in cover, which reaches the listener through
                // the chapter object.
                this.chapter.cover = chapCotent.toString().getBytes();
                this.resultCode = 0;
            }
            else
                this.resultCode = 9;
        }
        else
        {
            // No archive has a nav point with the requested name.
            this.resultCode = 102;
        }
        
        return 0L;
    }

    @Override
    protected final Object doInBackground(Object... parameters)
    {
        return loadChapterInBackground(parameters);
    }
    
    @Override
    protected final void onPostExecute(Object results)
    {
        super.onPostExecute(results);
        // Runs on the main thread after the background work; the listener only hears of code 0,
        // and the task removes itself whatever the result.
        this.parser.notifyListener(this.chapter, this.resultCode, this.chapterIndex);
        this.parser.tasks.remove(this);
    }
}
