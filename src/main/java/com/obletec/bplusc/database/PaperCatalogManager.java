/*
 * Keeps the news channel list in the papercatalog table of the SQLite database opened through
 * DatabaseHelper. Rows are grouped by navigationId and by an ismychannel flag of "0" or "1". One
 * instance, created through getInstance, opens the writable database and stores it in a static
 * field that every method uses, static ones included, so getInstance must run before getMyChannels
 * or getMoreChannels. Bulk writes work in one of three ways: they wipe the whole table through
 * saveChannels, replace the rows of one navigation through insertChannels, or merge rows by
 * channel_id through insertNewsChannels. Reads rebuild PaperCatalogData objects from cursor rows.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.form.PaperCatalogData;
import com.obletec.bplusc.preferences.ReaderPreferences;
import com.obletec.bplusc.util.Logger;
import com.solritra.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 报刊目录管理器
 */
public final class PaperCatalogManager {

    private static PaperCatalogManager instance;

    private SQLiteOpenHelper helper;

    /**
     * Static and shared by every caller; it is set only once, on the first construction, and stays
     * open for the life of the process.
     */
    private static SQLiteDatabase database;

    private Context context;

    /**
     * The database is opened only if no earlier construction has already set the static field.
     */
    private PaperCatalogManager(Context ctx) {
        this.context = ctx;
        helper = new DatabaseHelper(this.context);
        if (database == null) {
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Builds an in-memory default channel with timestamp "0", displaytype "false" and tip "0". The
     * url argument is only a slug that is wrapped with a fixed prefix and a ".jsp" suffix.
     */
    private static PaperCatalogData createChannel(String channelName, String url, String ismychannel, String chanel_id,
            String navigationId) {

        PaperCatalogData channel = new PaperCatalogData();
        channel.timestamp = "0";
        channel.displaytype = "false";
        channel.channelname = channelName;
        channel.url = "http://wap.newsreader.example/bbc/p/" + url + ".jsp";
        channel.ismychannel = ismychannel;
        channel.channelId = chanel_id;
        channel.navigationId = navigationId;
        channel.tip = "0";
        return channel;
    }

    /**
     * Synchronized so that two threads cannot both build an instance. The Context passed on the
     * first call is kept for the whole process, and later arguments are ignored.
     */
    public synchronized static PaperCatalogManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new PaperCatalogManager(ctx);
        }
        return instance;
    }

    /**
     * Expects two selection arguments in the order ismychannel, navigationId, and returns matching
     * rows sorted by _order. The result is an empty list when nothing matches or the cursor is
     * null.
     */
    private static ArrayList queryChannels(String channelParams[]) {

        ArrayList channels = new ArrayList();
        Cursor cursor = database.query("papercatalog", null, "ismychannel=? and navigationId=?", channelParams, null,
                null, "_order");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PaperCatalogData channel = new PaperCatalogData();
                // Columns 0 to 4 are read by position as _order, channelname, url, timestamp and
                // displaytype, so the table's column order must match this; the remaining columns
                // are looked up by name.
                channel.order = cursor.getInt(0);
                channel.channelname = cursor.getString(1);
                channel.url = cursor.getString(2);
                channel.timestamp = cursor.getString(3);
                channel.displaytype = cursor.getString(4);
                channel.ismychannel = cursor.getString(cursor.getColumnIndex("ismychannel"));
                channel.channelId = cursor.getString(cursor.getColumnIndex("channel_id"));
                channel.navigationId = cursor.getString(cursor.getColumnIndex("navigationId"));
                channel.tip = cursor.getString(cursor.getColumnIndex("tip"));
                channels.add(channel);
            }
            cursor.close();
        }
        return channels;
    }

    /**
     * Replaces the entire table, every navigation included, with the given list. Each row's
     * timestamp and displaytype come from the arguments rather than the items, and _order is the
     * list index. It always returns true.
     */
    private synchronized boolean saveChannels(List channels, String timestamp, String displaytype) {
        clearChannels();

        for (int i = 0; i < channels.size(); ++i) {
            ContentValues values = new ContentValues();
            values.put("_order", i);
            values.put("channelname", ((PaperCatalogData) channels.get(i)).channelname);
            values.put("url", ((PaperCatalogData) channels.get(i)).url);
            values.put("timestamp", timestamp);
            values.put("displaytype", displaytype);
            values.put("channel_id", ((PaperCatalogData) channels.get(i)).channelId);
            values.put("ismychannel", ((PaperCatalogData) channels.get(i)).ismychannel);
            values.put("navigationId", ((PaperCatalogData) channels.get(i)).navigationId);
            values.put("tip", ((PaperCatalogData) channels.get(i)).tip);

            database.insert("papercatalog", null, values);
        }
        return true;
    }

    /**
     * Rows with ismychannel "0" for the navigation. The method is not synchronized and depends on
     * the static database already being open.
     */
    public static ArrayList getMyChannels(String navId) {
        Logger.verbose("Chw", "getMyChannel");
        String whereStr[] = new String[] { "0", navId };
        return queryChannels(whereStr);
    }

    /**
     * Same as getMyChannels, but selects rows with ismychannel "1".
     */
    public static ArrayList getMoreChannels(String navId) {
        Logger.verbose("Chw", "getMoreChannel");
        String whereStr[] = new String[] { "1", navId };
        return queryChannels(whereStr);
    }

    private synchronized void clearChannels() {
        database.delete("papercatalog", null, null);
    }

    /**
     * Removes only the rows of one navigation and leaves the other groups intact.
     */
    private synchronized void deleteByNavigation(String navigationId) {
        database.delete("papercatalog", "navigationId=?", new String[] { navigationId });
    }

    /**
     * Sets displaytype on every row and returns the number of rows updated.
     */
    public final synchronized long updateDisplayType(String displayType) {
        ContentValues values = new ContentValues();
        values.put("displaytype", displayType);
        return database.update("papercatalog", values, null, null);
    }

    /**
     * Every navigation and flag group numbers its rows from 0, so several rows can match. The loop
     * keeps the last one the cursor returns. Only the first five fields are filled, and the result
     * is null when there is no match.
     */
    public final synchronized PaperCatalogData getFirstChannel() {
        String selectSql = "select * from papercatalog where _order=? ";
        String[] selectionArgs = { "0" };
        PaperCatalogData data = null;
        Cursor cursor = database.rawQuery(selectSql, selectionArgs);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data = new PaperCatalogData();
                data.order = cursor.getInt(0);
                data.channelname = cursor.getString(1);
                data.url = cursor.getString(2);
                data.timestamp = cursor.getString(3);
                data.displaytype = cursor.getString(4);
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Updates the tip of each row whose channel_id matches; if none match, nothing changes.
     */
    public final synchronized void updateTip(PaperCatalogData channel) {
        ContentValues values = new ContentValues();
        values.put("tip", channel.tip);
        database.update("papercatalog", values, "channel_id= ? ", new String[] { channel.channelId });
    }

    /**
     * With save true, the navigation's old rows are deleted first, so the list replaces them. With
     * save false, the rows are appended next to the existing ones. Each row takes _order from its
     * list index, and ismychannel comes from the argument, overriding the item's own value.
     */
    public final synchronized void insertChannels(ArrayList dataList, String navigationId, String ismychannel,
            boolean save) {
        if (save) {
            deleteByNavigation(navigationId);
        }

        for (int i = 0; i < dataList.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("channelname", ((PaperCatalogData) dataList.get(i)).channelname);
            values.put("url", ((PaperCatalogData) dataList.get(i)).url);
            values.put("timestamp", ((PaperCatalogData) dataList.get(i)).timestamp);
            values.put("displaytype", ((PaperCatalogData) dataList.get(i)).displaytype);
            values.put("channel_id", ((PaperCatalogData) dataList.get(i)).channelId);
            values.put("ismychannel", ismychannel);
            values.put("_order", i);
            values.put("navigationId", ((PaperCatalogData) dataList.get(i)).navigationId);
            values.put("tip", ((PaperCatalogData) dataList.get(i)).tip);

            database.insert("papercatalog", null, values);
        }
    }

    /**
     * Returns false for an empty list and leaves the table untouched; otherwise it returns true.
     */
    public final synchronized boolean insertNewsChannels(List list, String timestamp, String displayType,
            boolean removeAll) {
        Logger.verbose("Chw", "insertNewsChannel");
        if (list.size() == 0) {
            return false;
        }

        // Merge mode updates or inserts each item by channel_id, then deletes every row whose
        // timestamp differs from this call's, with no navigation filter. For example, with stored
        // rows A and B at timestamp "5" and a list [A, C] at "6", A is updated, C is inserted with
        // _order 1, and B is removed.
        if (!removeAll) {
            int lastItemPos = list.size();

            for (int i = 0; i < lastItemPos; i++) {
                ContentValues values = new ContentValues();
                String channelId = ((PaperCatalogData) list.get(i)).channelId;
                String channelName = ((PaperCatalogData) list.get(i)).channelname;

                // The local channel is shown under the last city the user selected, or under the
                // subtitle_local resource when no city is stored.
                if ("TT002".equals(channelId)) {
                    ReaderPreferences.initPreferences(context);
                    channelName = ReaderPreferences.getLastSelectedCity();
                    if (channelName == null || "".equals(channelName)) {
                        channelName = context.getString(R.string.subtitle_local);
                    }
                }

                values.put("channelname", channelName);

                values.put("url", ((PaperCatalogData) list.get(i)).url);
                values.put("timestamp", timestamp);
                values.put("displaytype", displayType);
                values.put("tip", ((PaperCatalogData) list.get(i)).tip);

                // Looks up existing rows by channel_id; any match at all counts as existing.
                Cursor c = database.query("papercatalog", null, "channel_id=?", new String[] { channelId }, null,
                        null, null);

                boolean isExist = c.moveToFirst() == true;

                c.close();

                // An update rewrites the name, url, timestamp, displaytype and tip only, so an
                // existing row keeps its navigationId, ismychannel and _order.
                if (isExist) {
                    database.update("papercatalog", values, "channel_id=?", new String[] { channelId });
                } else {

                    // New rows take _order from the item's list position, so they can share an
                    // _order value with rows already stored.
                    values.put("navigationId", ((PaperCatalogData) list.get(i)).navigationId);
                    values.put("channel_id", ((PaperCatalogData) list.get(i)).channelId);
                    values.put("ismychannel", ((PaperCatalogData) list.get(i)).ismychannel);
                    values.put("_order", i);
                    database.insert("papercatalog", null, values);
                }

            }

            // 删除本次未更新的频道
            database.delete("papercatalog", "timestamp !=? ", new String[] { timestamp });
            Logger.verbose("Chw", "insertNewsChannel End");
        } else {
            // removeAll discards the table, including other navigations, and rebuilds it from the
            // list.
            saveChannels(list, timestamp, displayType);
        }
        return true;
    }

    /**
     * Returns the row count from COUNT(*), or 0 if the cursor is null.
     */
    public final synchronized int countChannels() {
        int index = 0;
        String countSql = "select COUNT(*) from papercatalog";
        Cursor cursor = database.rawQuery(countSql, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                index = cursor.getInt(0);
            }
            cursor.close();
        }
        return index;
    }

    /**
     * Renames every row with channel_id TT002, the same id that insertNewsChannels renames after
     * the selected city. Returns the number of rows changed.
     */
    public final synchronized long updateLocalChannelName(String name) {
        ContentValues values = new ContentValues();
        values.put("channelname", name);
        return database.update("papercatalog", values, "channel_id =? ", new String[]{"TT002"});
    }

    /**
     * Writes a fixed default set through saveChannels, which first wipes the table. _order is the
     * index across the whole list, not within each navigation. The four news channels with flag
     * "0" take 0 to 3, and the 26 channels with flag "1" take 4 to 29. The picture group under
     * navigation "16" starts at 30 and the video group under "17" at 34. After this call,
     * getFirstChannel can only find the first news entry.
     */
    public final synchronized void initDefaultChannels() {
        List channels = new ArrayList();

        // Navigation "7" with flag "0": four news channels.
        channels.add(createChannel("头条", "scxw_jrjd_news", "0", "CN1021008", "7"));
        channels.add(createChannel("市州", "scxw_szxw_news", "0", "CN1021009", "7"));
        channels.add(createChannel("社会", "scxw_shxw_news", "0", "CN1021011", "7"));
        channels.add(createChannel("政务", "scxw_zwgg_news", "0", "CN1021010", "7"));

        // Navigation "7" with flag "1": 26 further channels, from TT001 through TT029.
        channels.add(createChannel("推荐", "news_all", "1", "TT001", "7"));
        channels.add(createChannel("本地", "news_local", "1", "TT002", "7"));
        channels.add(createChannel("精选", "p2_jujiaott", "1", "CN0000001", "7"));
        channels.add(createChannel("财经", "p2_jujiaocj", "1", "CN0000002", "7"));
        channels.add(createChannel("体育", "p2_jujiaoty", "1", "CN0000003", "7"));
        channels.add(createChannel("娱乐", "p2_jujiaoyl", "1", "CN0000004", "7"));
        channels.add(createChannel("军事", "p2_jujiaoqc", "1", "CN0000005", "7"));
        channels.add(createChannel("时尚", "p2_jujiaoss", "1", "CN0000006", "7"));
        channels.add(createChannel("旅游", "p2_jujiaotravel", "1", "CN0000007", "7"));
        channels.add(createChannel("电影", "news_movie", "1", "TT006", "7"));
        channels.add(createChannel("科技", "news_tech", "1", "TT007", "7"));
        channels.add(createChannel("数码", "news_digital", "1", "TT008", "7"));
        channels.add(createChannel("汽车", "news_car", "1", "TT009", "7"));
        channels.add(createChannel("国际", "news_world", "1", "TT013", "7"));
        channels.add(createChannel("正能量", "news_positive", "1", "TT015", "7"));
        channels.add(createChannel("辟谣", "news_rumor", "1", "TT016", "7"));
        channels.add(createChannel("游戏", "news_game", "1", "TT018", "7"));
        channels.add(createChannel("育儿", "news_baby", "1", "TT020", "7"));
        channels.add(createChannel("瘦身", "news_fitness", "1", "TT021", "7"));
        channels.add(createChannel("养生", "news_regimen", "1", "TT022", "7"));
        channels.add(createChannel("美食", "news_food", "1", "TT023", "7"));
        channels.add(createChannel("历史", "news_history", "1", "TT024", "7"));
        channels.add(createChannel("探索", "news_discovery", "1", "TT025", "7"));
        channels.add(createChannel("故事", "news_story", "1", "TT026", "7"));
        channels.add(createChannel("美文", "news_essay", "1", "TT027", "7"));
        channels.add(createChannel("情感", "news_emotion", "1", "TT029", "7"));

        // Navigation "16" with flag "0": four picture channels.
        channels.add(createChannel("焦点", "scxw_pic_jiaodian", "0", "PN1021015", "16"));
        channels.add(createChannel("美图", "scxw_pic_meitu", "0", "PN1021014", "16"));
        channels.add(createChannel("奇闻", "scxw_pic_qiwen", "0", "PN1021013", "16"));
        channels.add(createChannel("娱乐", "scxw_pic_yule", "0", "PN1021012", "16"));

        // Navigation "17" with flag "0": four video channels.
        channels.add(createChannel("聚焦", "p2_jujiaosp", "0", "VN0000007", "17"));
        channels.add(createChannel("新闻", "video_news", "0", "VN0000002", "17"));
        channels.add(createChannel("文体", "video_rns", "0", "VN0000003", "17"));
        channels.add(createChannel("生活", "video_life", "0", "VN0000004", "17"));

        // Timestamp "0" and displaytype "false" are applied to every row, matching the values
        // createChannel set.
        saveChannels(channels, "0", "false");
    }

}
