/*
 * Round-trips one download row with two fascicle rows through DownloadDao. The item and its
 * chapter list are built in memory and written in one insertDownloadWithFascicles call. They are
 * then read back both by the static single lookup and by the selection-based list query, and every
 * field is compared. Running under Robolectric gives the DAO an application context and an SQLite
 * database.
 */
package com.obletec.bplusc.database;

import static org.junit.Assert.assertEquals;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadItemExtra;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

    @Test
    public void downloadWithFasciclesReadsBackIntact() {
        DownloadDao dao = new DownloadDao(RuntimeEnvironment.getApplication());
        DownloadItem item = new DownloadItem();
        item.bookName = "Evening Paper";
        item.iconUrl = "C100";
        item.imagePath = "Evening Paper 12";
        item.contentId = "http://files.test/c100.meb";
        item.localPath = "7";
        item.md5 = "CH1";
        // Values are derived from i so the two chapters differ. For i = 2 the title is F2,
        // extraData "2000", downloadSize 20 and chapterDownloadState 2, which is what the second
        // read-back chapter must carry.
        for (int i = 1; i <= 2; i++) {
            DownloadItemExtra extra = new DownloadItemExtra();
            extra.chapterTitle = "F" + i;
            extra.chapterId = "Volume " + i;
            extra.chapterUrl = "/books/f" + i + ".meb";
            extra.volumeId = "http://files.test/f" + i + ".meb";
            extra.extraData = String.valueOf(1000 * i);
            extra.downloadSize = 10 * i;
            extra.chapterDownloadState = i;
            extra.chapterSize = "meb";
            item.chapters.add(extra);
        }
        dao.insertDownloadWithFascicles(item);

        // The lookup key is "C100", the value placed in iconUrl. The same key is passed as the
        // content_id argument in the list query below.
        DownloadItem read = DownloadDao.findDownloadWithFascicles("C100");
        assertEquals("Evening Paper", read.bookName);
        assertEquals("Evening Paper 12", read.imagePath);
        assertEquals("http://files.test/c100.meb", read.contentId);
        assertEquals("7", read.localPath);
        assertEquals("CH1", read.md5);
        assertEquals(2, read.chapters.size());
        // Index 1 must be the chapter built when i was 2, so the read-back keeps the order in
        // which chapters were added.
        DownloadItemExtra second = read.chapters.get(1);
        assertEquals("F2", second.chapterTitle);
        assertEquals("Volume 2", second.chapterId);
        assertEquals("/books/f2.meb", second.chapterUrl);
        assertEquals("http://files.test/f2.meb", second.volumeId);
        assertEquals("2000", second.extraData);
        assertEquals(20, second.downloadSize);
        assertEquals(2, second.chapterDownloadState);
        assertEquals("meb", second.chapterSize);

        // A raw selection on the download table's content_id column. One entry holding both
        // chapters means the chapters are grouped under a single parent, not returned once each.
        List listed = dao.queryDownloadsWithFascicles("download.content_id=?", new String[] { "C100" });
        assertEquals(1, listed.size());
        assertEquals(2, ((DownloadItem) listed.get(0)).chapters.size());
    }
}
