/*
 * Wraps the "collect" SQLite table in a process-wide singleton that saves, looks up, counts, pages
 * through and deletes favorited news items. Inserts go through isCollected, so a contentId that
 * already has a row flagged isDelete "0" is not saved again. Type and collected queries only see
 * rows with isDelete "0", while every remove method physically deletes rows. getNewsByType pages
 * through a type using the shared offset field, which resetOffset sets back to 0 before paging
 * from the newest item and rewindOffset steps back by one.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.neusoft.offlinenwes.ChannelNewsBean;
import com.neusoft.offlinenwes.NewsBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述：收藏数据库相关操作
 */
public final class CollectDatabase {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    private static CollectDatabase instance;
    /**
     * Writable handle obtained once in the constructor and used by every query and delete below.
     */
    private SQLiteDatabase database = null;
    /**
     * Index of the next row that getNewsByType reads. It goes up by one per row returned and is
     * shared across all types.
     */
    private int offset = 0;

    private CollectDatabase(Context context) {
        SQLiteOpenHelper dbHelper = new DatabaseHelper(context);
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }
    }

    /**
     * Synchronized so concurrent first calls build only one instance. The context from the first
     * call is the one used; later contexts are ignored.
     */
    public synchronized static CollectDatabase getInstance(Context context) {
        if (null == instance) {
            instance = new CollectDatabase(context);
        }
        return instance;
    }
    
    /**
     * 收藏数据
     */
    public synchronized long insertCollect(CollectData collect) {
        // Stays 0 when the item is already collected. Otherwise it holds SQLiteDatabase.insert's
        // result: the new row ID, or -1 on failure.
        long k = 0;
        // A null contentId makes isCollected return false, so such items are always inserted.
        if (!isCollected(collect.contentId)) {
            ContentValues values = new ContentValues();
            values.put("title", collect.title);
            values.put("digest", collect.digest);
            values.put("ptime", collect.publishTime);
            values.put("source", collect.source);
            values.put("comment_count", collect.commentCount);
            values.put("img", collect.imageUrl);
            values.put("readUrl", collect.readUrl);
            values.put("breedId", collect.breedId);
            values.put("contentId", collect.contentId);
            values.put("type", collect.type);
            // New rows start with isDelete "0", which every type and collected query requires.
            values.put("isDelete", "0");
            
            values.put("source_url", collect.sourceUrl);
            values.put("share_url", collect.shareUrl);
            values.put("comment_url", collect.commentUrl);
            values.put("comment_list_url", collect.commentListUrl);
            
            // Stored as an int but read back as a string and parsed in getNewsByType.
            values.put("news_type", collect.newsType);
            values.put("news_tip", collect.newsTip);
            values.put("mcp", collect.mcpTag);
            
            k = database.insert("collect", null, values);
        }
        return k;
    }
    
    /**
     * 重置偏移量
     */
    public void resetOffset() {
        offset = 0;
    }

    /**
     * 根据ID删除收藏
     */
    public synchronized void removeById(String rowId) {
        // Deletes the row outright rather than setting isDelete.
        database.delete("collect", "_id=?", new String[] {rowId});
    }
    
    /**
     * 偏移量回退
     */
    public void rewindOffset() {
        // No lower bound: below 0, moveToPosition fails and getNewsByType returns an empty bean.
        offset--;
    }

    /**
     * 根据内容ID删除收藏
     */
    public synchronized void removeByContentId(String contentId) {
        // Removes every row with this contentId, including any duplicates.
        database.delete("collect", "contentId=?", new String[] { contentId });
    }
    
    /**
     * 根据收藏类型删除
     */
    public synchronized void removeByType(String type) {
        database.delete("collect", "type=?", new String[] { type });
    }
    
    /**
     * 是否收藏
     */
    public boolean isCollected(String contentId) {
        // A null id short-circuits without touching the database.
        if (contentId == null) {
            return false;
        }
        Cursor cursor = database.query("collect", null, "contentId=? and isDelete=?",
                new String[] {contentId, "0"}, null, null, "_id DESC");
        // Only the row count matters here, so the sort order has no effect on the result.
        int count = cursor.getCount();
        cursor.close();
        return count != 0;
    }
    
    
    
    /**
     * 根据ContentId查询收藏取
     */
    public CollectData getCollectByContentId(String contentId) {
    	if(contentId == null){
    		return null;
    	}
    	CollectData collectData = null;
        // Unlike isCollected, this query ignores isDelete. The newest matching row wins because of
        // the _id DESC order.
        Cursor cursor = database.query("collect", null, "contentId=? ",
                new String[] {contentId}, null, null, "_id DESC");
        if (cursor.moveToFirst()) {
        	// type, newsType, newsTip and mcpTag are not copied and stay at their defaults.
        	collectData = new CollectData();
        	collectData.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            collectData.title = cursor.getString(cursor.getColumnIndex("title"));
            collectData.digest = cursor.getString(cursor.getColumnIndex("digest"));
            collectData.publishTime = cursor.getString(cursor.getColumnIndex("ptime"));
            collectData.source = cursor.getString(cursor.getColumnIndex("source"));
            collectData.commentCount = cursor.getString(cursor.getColumnIndex("comment_count"));
            collectData.imageUrl = cursor.getString(cursor.getColumnIndex("img"));
            collectData.readUrl = cursor.getString(cursor.getColumnIndex("readUrl"));
            collectData.breedId = cursor.getString(cursor.getColumnIndex("breedId"));
            collectData.contentId = cursor.getString(cursor.getColumnIndex("contentId"));
            collectData.sourceUrl = cursor.getString(cursor.getColumnIndex("source_url"));
            collectData.shareUrl = cursor.getString(cursor.getColumnIndex("share_url"));
            collectData.commentUrl = cursor.getString(cursor.getColumnIndex("comment_url"));
            collectData.commentListUrl = cursor.getString(cursor.getColumnIndex("comment_list_url"));
        }
        cursor.close();
        // null when no row matches.
        return collectData;
    }

    /**
     * 根据收藏类型获取收藏列表，从当前偏移量起每次最多取30条
     */
    public ChannelNewsBean getNewsByType(String type) {
        ChannelNewsBean channelBean = new ChannelNewsBean();
        Cursor cursor = database.query("collect", null, "type=? and isDelete=?",
                new String[] {type, "0"}, null, null, "_id DESC");
        // Returns false when offset is at or past the row count (or negative). In that case the
        // empty bean is returned and offset is unchanged.
        if (cursor.moveToPosition(offset)) {
            // Counts the rows taken in this call. Example: with 45 rows from offset 0, the first
            // call takes rows 0–29 and leaves offset at 30. The next call takes rows 30–44 and
            // leaves offset at 45, and a third call returns nothing.
            int i = 0;
            do {
                // Advanced before the row is built, so offset always equals the number of rows
                // handed out since the last reset.
                offset++;
                NewsBlock newsBlock = new NewsBlock();
                // Each row becomes its own NewsBlock holding one item, with the mcp tag in its
                // info map.
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("mcp", cursor.getString(cursor.getColumnIndex("mcp")));
                ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
                Map<String, String> news = new HashMap<String, String>();
                // Default used when news_type is null or not numeric: parseInt throws, the
                // exception is caught, and 2 remains.
                int temptype = 2;
                try {
               	 temptype = Integer.parseInt(cursor.getString(cursor.getColumnIndex("news_type")));
                   
				} catch (Exception e) {
					e.printStackTrace();
				}
             
                // Map keys differ from column names, e.g. digest becomes headline, readUrl becomes
                // detail_url and contentId becomes newsid.
                news.put("_ID", cursor.getInt(cursor.getColumnIndex("_id")) + "");
                news.put("title", cursor.getString(cursor.getColumnIndex("title")));
                news.put("headline", cursor.getString(cursor.getColumnIndex("digest")));
                news.put("publish_time", cursor.getString(cursor.getColumnIndex("ptime")));
                news.put("source", cursor.getString(cursor.getColumnIndex("source")));
                news.put("comment_count", cursor.getString(cursor.getColumnIndex("comment_count")));
                news.put("imgsrc", cursor.getString(cursor.getColumnIndex("img")));
                news.put("detail_url", cursor.getString(cursor.getColumnIndex("readUrl")));
                news.put("newsid", cursor.getString(cursor.getColumnIndex("contentId")));
                
                news.put("source_url", cursor.getString(cursor.getColumnIndex("source_url")));
                news.put("share_url", cursor.getString(cursor.getColumnIndex("share_url")));
                news.put("comment_url", cursor.getString(cursor.getColumnIndex("comment_url")));
                news.put("comment_list_url", cursor.getString(cursor.getColumnIndex("comment_list_url")));
                news.put("tip",  cursor.getString(cursor.getColumnIndex("news_tip")));
                items.add(news);
                newsBlock.setInfo(info);
                newsBlock.setType(temptype);
                newsBlock.setItems(items);
                channelBean.addBlock(newsBlock);
                i++;
            } while (cursor.moveToNext() && i < 30);
        }
        cursor.close();
        return channelBean;
    }
    
    /**
     * 获取当前条目的总数
     */
    public int countByType(String type) {
        // Uses the same filter as getNewsByType, so the result can be compared with offset to tell
        // whether more pages remain.
        int i = 0;
        Cursor cursor = database.query("collect", null, "type=? and isDelete=?",
                new String[] {type, "0"}, null, null, "_id DESC");
        i = cursor.getCount();
        cursor.close();
        return i;
    }
}
