/*
 * Keeps download records in the download table and their chapter entries in the fascicle table,
 * through one static SQLiteDatabase shared by every instance and static method. The constructor
 * opens that handle only when none is open. A DownloadDao must therefore be constructed before any
 * static method runs, including after closeDatabase. Writes map DownloadItem and DownloadItemExtra
 * fields to named columns, while reads rebuild objects by column position, for example bookName is
 * written to name and read from column 1. The join queries attach fascicle rows to the download
 * with the same content_id. The synchronized instance methods lock only their own instance, not
 * the shared handle.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.form.DownloadItem;
import com.obletec.bplusc.database.form.DownloadItemExtra;
import com.obletec.bplusc.util.PinyinHelper;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class DownloadDao
{
    private Context context;

    /**
     * Static, so closeDatabase on any path closes the connection for every live DownloadDao until
     * a new instance reopens it.
     */
    private static SQLiteDatabase database;

    private SQLiteOpenHelper dbHelper;

    public DownloadDao(Context context)
    {
        this.context = context;

        // 初始化数据库
        dbHelper = new DatabaseHelper(this.context);
        // A new DatabaseHelper is built per instance, but it is used only when no connection is
        // open yet.
        if (database == null)
        {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Closes the handle that every instance and static method shares; the next instance opens it
     * again.
     */
    public static void closeDatabase()
    {
        if (database != null)
        {
            database.close();
            database = null;
        }
    }

    /**
     * Static and unsynchronized. It uses the shared handle directly, so it throws if no
     * DownloadDao has opened it since the last closeDatabase.
     */
    public static void deleteDownload(String where, String[] whereArgs)
    {
        database.delete("download", where, whereArgs);
    }

    /**
     * Returns null when contentId is empty or no download row matches. Otherwise it returns one
     * item whose chapters come from the left-joined fascicle rows.
     */
    public static DownloadItem findDownloadWithFascicles(String contentId)
    {
        DownloadItem item = null;
        if(!StringUtils.isEmpty(contentId))
        {
	        String QUERY_BY_NAME_WITH_FASCICLES = "select * from download left join fascicle on download.content_id = fascicle.content_id";
	        String sql = QUERY_BY_NAME_WITH_FASCICLES + " where download.content_id=?";
	        Cursor items = database.rawQuery(sql, new String[] { contentId });
	        if (items != null)
	        {
	            while (items.moveToNext())
	            {
	                // The download fields are read from the first joined row only. Each further
	                // row contributes just a chapter entry.
	                if (item == null)
	                {
	                    item = new DownloadItem();
	                    item.position = items.getInt(0);
	                    item.bookName = items.getString(1);
	                    item.downloadState = items.getInt(2);
	                    item.categoryName = items.getString(3);
	                    item.iconUrl = items.getString(5);
	                    item.imagePath = items.getString(6);
	                    item.totalBytes = items.getLong(7);
	                    item.summary = items.getString(8);
	                    item.contentId = items.getString(9);
	                    item.downloadProgress = items.getInt(10);
	                    item.publisher = items.getString(11);
	                    item.status = items.getInt(12);
	                    item.localPath = items.getString(13);
	                    item.md5 = items.getString(14);
	                    item.language = items.getString(16);
	                    item.checksum = items.getString(17);
	                    item.errorCode = items.getInt(18);
	                    item.tag = items.getString(19);
	                    item.genre = items.getString(20);
	                    item.coverUrl = items.getString(23);
	                    item.pageUrl = !"".equals(item.language) && !"null".equals(item.language)
	                            && item.language != null ? item.language.contains("http://") ? item.language
	                            : item.publisher : item.publisher;
	                    item.isSelected = true;
	                }
	                DownloadItemExtra itemExtra = new DownloadItemExtra();
	                itemExtra.chapterTitle = items.getString(31);
	                // With select star over a join, download columns come first, so column 5 here
	                // is the download's column, the same one that filled iconUrl, not a fascicle
	                // column.
	                itemExtra.contentId = items.getString(5);
	                itemExtra.chapterId = items.getString(32);
	                itemExtra.chapterUrl = items.getString(33);
	                itemExtra.volumeId = items.getString(34);
	                itemExtra.extraData = items.getString(35);
	                itemExtra.downloadSize = items.getInt(36);
	                itemExtra.chapterDownloadState = items.getInt(37);
	                itemExtra.chapterSize = items.getString(38);
	                // A chapter is kept only when both column 5 and column 31 are non-null.
	                if(itemExtra.contentId != null && itemExtra.chapterTitle != null)
	                {
		                item.chapters.add(itemExtra);
	                }
	            }
	            items.close();
	        }
		}
        return item;
    }

	/**
	 * Overwrites every listed column of the row whose _id equals position and returns the number
	 * of rows changed, which is 0 when none match. Unlike the insert paths, it does not touch
	 * update_order or read_progress.
	 */
	public final synchronized int updateDownload(DownloadItem downloadItem)
	{
		ContentValues values = new ContentValues();
		values.put("name", downloadItem.bookName);
		values.put("type", downloadItem.downloadState);
		values.put("size", downloadItem.categoryName);
		values.put("uri", downloadItem.subtitle);
		values.put("download_time", downloadItem.totalBytes);
		values.put("content_id", downloadItem.iconUrl);
		values.put("content_name", downloadItem.imagePath);
		values.put("path", downloadItem.summary);
		values.put("send_url", downloadItem.contentId);
		values.put("download_size", downloadItem.downloadProgress);
		values.put("image_path", downloadItem.publisher);
		values.put("charge_mode", downloadItem.status);
		values.put("content_type", downloadItem.localPath);
		values.put("chapter_id", downloadItem.md5);
		values.put("speed", downloadItem.speed);
		values.put("image_uri", downloadItem.language);
		values.put("chapter_name", downloadItem.checksum);
		values.put("page", downloadItem.errorCode);
		values.put("desc", downloadItem.tag);
		// initial is always recomputed from bookName, so renaming a book also refreshes its index
		// letter.
		values.put("initial", PinyinHelper.getInstance().initialLetter(
				downloadItem.bookName));
		values.put("mime_type", downloadItem.savePath);
		values.put("start_download_time", downloadItem.updateTime);
		values.put("publish_time", downloadItem.introduction);
		values.put("first_subtitle", downloadItem.bookType);
		values.put("second_subtitle", downloadItem.version);
		values.put("third_subtitle", downloadItem.downloadUrl);
		int rows = database.update("download", values, "_id = ?", new String[] { String.valueOf(downloadItem.position) });
		return rows;
	}

    /**
     * Writes chapterTitle to fascicle_id and chapterId to fascicle_name, the same pairing the bulk
     * insert and update use. It returns the new row id, or -1 if SQLite rejects the insert.
     */
    public final synchronized long insertFascicle(DownloadItemExtra itemExtra)
    {
        ContentValues values = new ContentValues();

        values.put("content_id", itemExtra.contentId);
        values.put("fascicle_id", itemExtra.chapterTitle);
        values.put("fascicle_name", itemExtra.chapterId);
        values.put("path", itemExtra.chapterUrl);
        values.put("url", itemExtra.volumeId);
        values.put("size", itemExtra.extraData);
        values.put("download_size", itemExtra.downloadSize);
        values.put("status", itemExtra.chapterDownloadState);
        values.put("mime_type", itemExtra.chapterSize);

        return database.insert("fascicle", null, values);

    }

    public final synchronized DownloadItem findDownloadByContentId(String contentId)
    {
        return findDownloadByContentAndChapter(contentId, null);
    }

    /**
     * A null chapterId filters on content_id alone. The two-value array is passed only when
     * chapterId is set, so the bound values match the placeholders.
     */
    public final synchronized DownloadItem findDownloadByContentAndChapter(String contentId,
            String chapterId)
    {
        DownloadItem aItem = null;
        String QUERY_BY_NAME = "select * from download";
        String sql = QUERY_BY_NAME
                + (chapterId != null ? " where download.content_id=? and download.chapter_id=?"
                        : " where download.content_id=?");
        String[] variables = new String[]
        { contentId, chapterId };
        Cursor items = database.rawQuery(
                sql,
                chapterId != null ? variables : new String[]
                { contentId });
        if (items != null)
        {
            // Each row replaces aItem, so when several rows match, the last one is returned; with
            // no match, the result is null. pageUrl is left unset here.
            while (items.moveToNext())
            {
                aItem = new DownloadItem();
                aItem.position = items.getInt(0);
                aItem.bookName = items.getString(1);
                aItem.downloadState = items.getInt(2);
                aItem.categoryName = items.getString(3);
                aItem.iconUrl = items.getString(5);
                aItem.imagePath = items.getString(6);
                aItem.totalBytes = items.getLong(7);
                aItem.summary = items.getString(8);
                aItem.contentId = items.getString(9);
                aItem.downloadProgress = items.getInt(10);
                aItem.publisher = items.getString(11);
                aItem.status = items.getInt(12);
                aItem.localPath = items.getString(13);
                aItem.md5 = items.getString(14);
                aItem.speed = items.getString(15);
                aItem.language = items.getString(16);
                aItem.checksum = items.getString(17);
                aItem.errorCode = items.getInt(18);
                aItem.tag = items.getString(19);
                aItem.genre = items.getString(20);
                aItem.savePath = items.getString(22);
                aItem.coverUrl = items.getString(23);
                aItem.isSelected = true;
                aItem.updateTime = items.getLong(24);
                aItem.introduction = items.getString(25);
                aItem.bookType = items.getString(26);
                aItem.version = items.getString(27);
                aItem.downloadUrl = items.getString(28);
            }
            items.close();
        }
        return aItem;
    }

    /**
     * where is always placed after the word where, so it must be a non-empty condition; its
     * question marks are bound from whereValue. sortBy is inserted as raw SQL, and desc has an
     * effect only when sortBy is given.
     */
    public final synchronized List queryDownloads(final String where, final String[] whereValue,
            final String sortBy, final boolean desc, final String limit, final String offset)
    {
        List countList = new ArrayList();

        String QUERY_BY_NAME = "select * from download";
        String sql = QUERY_BY_NAME + " where " + where;
        if (sortBy != null)
        {
            sql += " order by " + sortBy;
            if (desc)
            {
                sql += " desc ";
            }
        }
        String limitString = null;
        if (limit != null && offset != null)
        {
            // SQLite reads limit x, y as skip x rows and return at most y. With limit 20 and
            // offset 10, rows 21 to 30 are returned. Both must be non-null, or no limit is added.
            limitString = " limit " + limit + ", " + offset;
        }
        if (limitString != null)
        {
            sql += limitString;
        }
        Cursor items = database.rawQuery(sql, whereValue);

        if (items != null)
        {

            while (items.moveToNext())
            {
                DownloadItem aItem = new DownloadItem();
                aItem.position = items.getInt(0);
                aItem.bookName = items.getString(1);
                aItem.downloadState = items.getInt(2);
                aItem.categoryName = items.getString(3);
                aItem.iconUrl = items.getString(5);
                aItem.imagePath = items.getString(6);
                aItem.totalBytes = items.getLong(7);
                aItem.summary = items.getString(8);
                aItem.contentId = items.getString(9);
                aItem.downloadProgress = items.getInt(10);
                aItem.publisher = items.getString(11);
                aItem.status = items.getInt(12);
                aItem.localPath = items.getString(13);
                aItem.md5 = items.getString(14);
                aItem.speed = items.getString(15);
                aItem.language = items.getString(16);
                aItem.checksum = items.getString(17);
                aItem.errorCode = items.getInt(18);
                aItem.tag = items.getString(19);
                aItem.genre = items.getString(20);
                aItem.savePath = items.getString(22);
                aItem.coverUrl = items.getString(23);
                aItem.pageUrl = !"".equals(aItem.language) && !"null".equals(aItem.language)
                        && aItem.language != null ? aItem.language.contains("http://") ? aItem.language
                        : aItem.publisher
                        : aItem.publisher;
                aItem.isSelected = true;
                aItem.updateTime = items.getLong(24);
                aItem.introduction = items.getString(25);
                aItem.bookType = items.getString(26);
                aItem.version = items.getString(27);
                aItem.downloadUrl = items.getString(28);
                countList.add(aItem);
            }
            items.close();

        }
        return countList;
    }

    /**
     * downloadUrl is compared with fascicle.content_id, and downloadId with the download row's
     * _id. The chapters are deleted first, then the download row.
     */
    public final synchronized void deleteDownloadAndFascicles(String downloadUrl, int downloadId)
    {

        String delete_fascicle = "delete from fascicle where content_id=?";
        database.execSQL(delete_fascicle, new Object[] { downloadUrl });
        String delete_download = "delete from download where _id = " + downloadId;
        database.execSQL(delete_download);
    }

    /**
     * Updates the download row by _id and stamps update_order with the current time. It then
     * updates each chapter's fascicle row, matched by fascicle_id equal to chapterTitle and
     * content_id equal to iconUrl. Chapters with no matching row are not inserted.
     */
    public final synchronized int updateDownloadWithFascicles(DownloadItem downloadItem)
    {
        ContentValues values = new ContentValues();
        values.put("download_size", downloadItem.downloadProgress);
        values.put("size", downloadItem.categoryName);
        values.put("type", downloadItem.downloadState);
        values.put("name", downloadItem.bookName);
        values.put("uri", downloadItem.subtitle);
        values.put("download_time", downloadItem.totalBytes);
        values.put("content_id", downloadItem.iconUrl);
        values.put("content_name", downloadItem.imagePath);
        values.put("image_path", downloadItem.publisher);
        values.put("charge_mode", downloadItem.status);
        values.put("content_type", downloadItem.localPath);
        values.put("chapter_id", downloadItem.md5);

        values.put("speed", downloadItem.speed);
        values.put("image_uri", downloadItem.language);
        values.put("chapter_name", downloadItem.checksum);
        values.put("page", downloadItem.errorCode);
        values.put("desc", downloadItem.tag);
        values.put("initial", PinyinHelper.getInstance().initialLetter(
                downloadItem.bookName));  
        values.put("update_order", System.currentTimeMillis());  
        values.put("send_url", downloadItem.contentId); 
        
        // This count is overwritten by each chapter update below, so with one or more chapters the
        // method returns the last fascicle update's count, not the download's.
        int rows = database.update("download", values, "_id = ?", new String[]
        { String.valueOf(downloadItem.position) });
        for (DownloadItemExtra item : downloadItem.chapters)
        {
            values.clear();
            values.put("content_id", downloadItem.iconUrl);
            values.put("fascicle_id", item.chapterTitle);
            values.put("fascicle_name", item.chapterId);
            values.put("path", item.chapterUrl);
            values.put("url", item.volumeId);
            values.put("size", item.extraData);
            values.put("download_size", item.downloadSize);
            values.put("status", item.chapterDownloadState);
            values.put("mime_type", item.chapterSize);

            // Chapters are matched on fascicle_id equal to chapterTitle, the same field
            // insertFascicle writes there. String.valueOf turns a null title into the text null
            // rather than leaving it unbound.
            rows = database.update("fascicle", values, "fascicle_id = ? and content_id = ?",
                    new String[]
                    { String.valueOf(item.chapterTitle), String.valueOf(downloadItem.iconUrl) });
        }
        return rows;
    }

    public final synchronized int countDownloads(String where, String[] whereValue)
    {
        int count = 0;

        String QUERY_BY_NAME_COUNT = "select COUNT(*) from download";
        String sql = QUERY_BY_NAME_COUNT + " where " + where;

        Cursor items = database.rawQuery(sql, whereValue);

        if (items != null)
        {
            // COUNT(star) yields exactly one row, so the loop assigns once. The result stays 0
            // only if the cursor is null.
            while (items.moveToNext())
            {
                count = items.getInt(0);
            }
            items.close();
        }
        return count;
    }

    /**
     * Writes the fullest set of columns of any insert, including mime_type and the subtitle
     * columns that insertDownloadWithFascicles leaves out. It returns the new row id, or -1.
     */
    public final synchronized long insertDownload(DownloadItem downloadItem)
    {
        ContentValues values = new ContentValues();
        values.put("name", downloadItem.bookName);
        values.put("type", downloadItem.downloadState);
        values.put("size", downloadItem.categoryName);
        values.put("uri", downloadItem.subtitle);
        values.put("download_time", downloadItem.totalBytes);
        values.put("content_id", downloadItem.iconUrl);
        values.put("content_name", downloadItem.imagePath);
        values.put("path", downloadItem.summary);
        values.put("send_url", downloadItem.contentId);
        values.put("download_size", downloadItem.downloadProgress);
        values.put("image_path", downloadItem.publisher);
        values.put("charge_mode", downloadItem.status);
        values.put("content_type", downloadItem.localPath);
        values.put("chapter_id", downloadItem.md5);
        values.put("speed", downloadItem.speed);
        values.put("image_uri", downloadItem.language);
        values.put("chapter_name", downloadItem.checksum);
        values.put("page", downloadItem.errorCode);
        values.put("desc", downloadItem.tag);
        values.put("initial", PinyinHelper.getInstance().initialLetter(
                downloadItem.bookName));        
        values.put("update_order", System.currentTimeMillis());
        values.put("mime_type", downloadItem.savePath);
        // read_progress is set to 0.0% only on this insert path; no update method here changes it.
        values.put("read_progress", "0.0%");
        values.put("start_download_time", downloadItem.updateTime);
        values.put("publish_time", downloadItem.introduction);
        values.put("first_subtitle", downloadItem.bookType);
        values.put("second_subtitle", downloadItem.version);
        values.put("third_subtitle", downloadItem.downloadUrl);
        return database.insert("download", null, values);

    }

    /**
     * Returns one DownloadItem per distinct column 5 value, in order of first appearance, each
     * holding the chapters from its joined rows.
     */
    public final synchronized List queryDownloadsWithFascicles(String where, String[] whereValue)
    {
        List items = new ArrayList();

        String QUERY_BY_NAME_WITH_FASCICLES = "select * from download left join fascicle on download.content_id = fascicle.content_id";
        String sql = QUERY_BY_NAME_WITH_FASCICLES + " where " + where;
        Cursor itemsCursor = database.rawQuery(sql, whereValue);

        if (itemsCursor != null)
        {

            while (itemsCursor.moveToNext())
            {
                String contentId = itemsCursor.getString(5);
                DownloadItem item = null;
                // A linear search merges joined rows that share column 5 into one item, so the
                // work per row grows with the number of items already built.
                for (int i = 0; i < items.size(); i++)
                {
                    if (((DownloadItem) items.get(i)).iconUrl.equals(contentId))
                    {
                        item = (DownloadItem) items.get(i);
                        break;
                    }
                }

                if (item == null)
                {
                    item = new DownloadItem();
                    items.add(item);
                }
                // Every row rewrites the download fields. If two download rows share column 5,
                // they merge into one item that keeps the position and values of the later row.
                item.position = itemsCursor.getInt(0);
                item.bookName = itemsCursor.getString(1);
                item.downloadState = itemsCursor.getInt(2);
                item.categoryName = itemsCursor.getString(3);
                item.iconUrl = itemsCursor.getString(5);
                item.imagePath = itemsCursor.getString(6);
                item.totalBytes = itemsCursor.getLong(7);
                item.summary = itemsCursor.getString(8);
                item.contentId = itemsCursor.getString(9);
                item.downloadProgress = itemsCursor.getInt(10);
                item.publisher = itemsCursor.getString(11);
                item.status = itemsCursor.getInt(12);
                item.localPath = itemsCursor.getString(13);
                item.md5 = itemsCursor.getString(14);
                item.speed = itemsCursor.getString(15);
                item.language = itemsCursor.getString(16);
                item.checksum = itemsCursor.getString(17);
                item.errorCode = itemsCursor.getInt(18);
                item.tag = itemsCursor.getString(19);
                item.genre = itemsCursor.getString(20);
                item.savePath = itemsCursor.getString(22);
                item.coverUrl = itemsCursor.getString(23);
                item.pageUrl = !"".equals(item.language) && !"null".equals(item.language)
                        && item.language != null ? item.language.contains("http://") ? item.language
                        : item.publisher
                        : item.publisher;

                item.isSelected = true;

                DownloadItemExtra itemExtra = new DownloadItemExtra();

                itemExtra.chapterTitle = itemsCursor.getString(31);
                itemExtra.chapterId = itemsCursor.getString(32);
                itemExtra.chapterUrl = itemsCursor.getString(33);
                itemExtra.volumeId = itemsCursor.getString(34);
                itemExtra.extraData = itemsCursor.getString(35);
                itemExtra.downloadSize = itemsCursor.getInt(36);
                itemExtra.chapterDownloadState = itemsCursor.getInt(37);
                itemExtra.chapterSize = itemsCursor.getString(38);
                // A download with no fascicle row appears once, with null fascicle columns, so
                // column 33 is null and its chapters list stays empty.
                if (itemExtra.chapterUrl != null)
                {
                    item.chapters.add(itemExtra);
                }
                else
                {
                    // These values repeat what was just assigned from the same row, so this branch
                    // does not change the result.
                    item.downloadState = itemsCursor.getInt(2);
                    item.categoryName = itemsCursor.getString(3);
                    item.summary = itemsCursor.getString(8);
                    item.contentId = itemsCursor.getString(9);
                    item.downloadProgress = itemsCursor.getInt(10);
                    item.savePath = itemsCursor.getString(22);
                }

            }
            itemsCursor.close();
        }
        return items;
    }

    /**
     * The download insert omits type, size, path, download_size, mime_type, read_progress and the
     * subtitle columns, leaving them to the table's defaults. Only the download row id is
     * returned.
     */
    public final synchronized long insertDownloadWithFascicles(DownloadItem downloadItem)
    {

        long rowNumberDownload = 0l;

        ContentValues values = new ContentValues();
        values.put("name", downloadItem.bookName);
        values.put("uri", downloadItem.subtitle);
        values.put("download_time", downloadItem.totalBytes);
        values.put("content_id", downloadItem.iconUrl);
        values.put("content_name", downloadItem.imagePath);
        values.put("image_path", downloadItem.publisher);
        values.put("charge_mode", downloadItem.status);
        values.put("content_type", downloadItem.localPath);
        values.put("chapter_id", downloadItem.md5);
        values.put("speed", downloadItem.speed);
        values.put("image_uri", downloadItem.language);
        values.put("chapter_name", downloadItem.checksum);
        values.put("page", downloadItem.errorCode);
        values.put("desc", downloadItem.tag);
        values.put("initial", PinyinHelper.getInstance().initialLetter(
                downloadItem.bookName));            
        values.put("update_order", System.currentTimeMillis());
        values.put("send_url", downloadItem.contentId);
        // SQLiteDatabase.insert returns -1 on failure. The chapter rows below are still inserted
        // in that case, keyed by iconUrl.
        rowNumberDownload = database.insert("download", null, values);

        for (DownloadItemExtra item : downloadItem.chapters)
        {
            values.clear();
            values.put("content_id", downloadItem.iconUrl);
            values.put("fascicle_id", item.chapterTitle);
            values.put("fascicle_name", item.chapterId);
            values.put("path", item.chapterUrl);
            values.put("url", item.volumeId);
            values.put("size", item.extraData);
            values.put("download_size", item.downloadSize);
            values.put("status", item.chapterDownloadState);
            values.put("mime_type", item.chapterSize);

            // Each chapter is inserted without checking for an existing row with the same
            // fascicle_id, and each insert's result is ignored.
            database.insert("fascicle", null, values);

        }
        return rowNumberDownload;
    }
}
