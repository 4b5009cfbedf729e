/*
 * Chooses the next recommendation to show from a getRecommendMsgList response and records it in
 * the local pushinf table. nextRecommend(false) parses the response into recommendArray and
 * prioritizedList, which holds positions ordered by ascending priority. It loads the ids already
 * recorded in pushinf into shownIds and returns the first item whose id isn't among them.
 * nextRecommend(true) reuses those lists and returns the first item whose id differs from the last
 * loaded id. Each returned item goes through saveRecommend, which may delete one row, inserts the
 * item and, on success, clears all three lists. The database helper and handle are created lazily
 * and closed after each use.
 */
package com.obletec.bplusc.memoryresident;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obletec.bplusc.database.DatabaseHelper;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析推荐消息JSON.
 */
public final class RecommendMsgParser {

    /**
     * 推荐消息列表.
     */
    private JSONArray recommendArray;
    /**
     * 已展示的id列表.
     */
    private ArrayList shownIds;
    /**
     * 消息列表最大记录个数.
     */
    private int maxRecords = 7;

    /**
     * 根据解析出的优先级对消息列表排序.
     */
    private ArrayList prioritizedList;
    /**
     * 数据库.
     */
    private DatabaseHelper dbHelper;

    /**
     * 数据库.
     */
    private SQLiteDatabase database;

    /**
     * 读取已显示的推荐消息列表.
     * @param context Context
     * @return 已显示的推荐消息列表，没有记录时为null
     */
    private ArrayList loadShownIds(Context context) {
        // Returns null rather than an empty list when pushinf has no rows; containsId treats null
        // as "nothing shown".
        String isdata = null;
        ArrayList shomMsgList = new ArrayList();
        Cursor pushinfcursor = null;
        if (dbHelper == null) {
            dbHelper = new DatabaseHelper(context);
        }
        if (database == null || !database.isOpen()) {
            database = dbHelper.getReadableDatabase();
        }

        try {
            database.beginTransaction();
            pushinfcursor = database
                    .rawQuery(
                            "select recommend_msg_id from pushinf",
                            null);
            if (null != pushinfcursor) {
                if (pushinfcursor.getCount() == 0) {
                    return null;
                }
                while (pushinfcursor.moveToNext()) {
                    isdata = pushinfcursor
                            .getString(pushinfcursor
                                    .getColumnIndex("recommend_msg_id"));
                    shomMsgList.add(isdata);
                }
            }
            database.setTransactionSuccessful();

        } finally {
            // The finally block closes the cursor, database and helper on every path, including
            // the early null return, so the next call reopens through the isOpen check.
            if (database != null) {
                database.endTransaction();
            }
            if (pushinfcursor != null) {
                pushinfcursor.close();
            }
            if (database != null) {
                database.close();
            }

            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        return shomMsgList;
    }

    /**
     * 保存推荐消息.
     * @param context Context
     * @param recommendItem JSONObject
     * @return 操作结果
     */
    private boolean saveRecommend(Context context, JSONObject recommendItem) {
        // At the cap, one row is deleted, namely the first row of an unordered select on pushinf,
        // before the new row is inserted.
        if (shownIds != null && shownIds.size() == maxRecords) {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            if (database == null || !database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.execSQL("delete from pushinf where _id = (select _id from pushinf limit 1 offset 0 )");
        }

        // optString returns "" for a missing key, never null, so the null checks below always pass
        // and missing fields are stored as empty strings.
        String recommendMsgId = recommendItem.optString("recommendMsgId");
        String recommendTitile = recommendItem.optString("recommendTitile");
        String recommendDesc = recommendItem.optString("recommendDesc");
        String recommendType = recommendItem.optString("recommendType");
        String contentType = recommendItem.optString("contentType");
        String uesUrl = recommendItem.optString("uesurl");
        String contentId = recommendItem.optString("contentId");
        String recommendMsgPriority = recommendItem.optString("recommendMsgPriority");
        String recommendTerminalNodeId = recommendItem.optString("recommendTerminalNodeId");
        final Calendar c = Calendar.getInstance();
        // Fields are appended unpadded: the year minus 1900, then the zero-based month, the day,
        // the 12-hour HOUR and the minute. For example, month 0, day 5, hour 3 and minute 7 append
        // "0537" after the year offset.
        int mYear = c.get(Calendar.YEAR) - 1900;
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mHour = c.get(Calendar.HOUR);
        int mMinute = c.get(Calendar.MINUTE);

        ContentValues values = new ContentValues();
        values.put("date", "" + mYear + mMonth
                + mDay + mHour + mMinute);
        if (null != recommendMsgId) {
            values.put("recommend_msg_id",
                    recommendMsgId);
        }
        if (null != recommendTitile) {
            values.put("recommend_titile",
                    recommendTitile);
        }
        if (null != recommendDesc) {
            values.put("recommend_desc",
                    recommendDesc);
        }
        if (null != recommendType) {
            values.put("recommend_type",
                    recommendType);
        }
        if (null != contentType) {
            values
                    .put("content_type",
                            contentType);
        }
        if (null != uesUrl) {
            values.put("ues_url", uesUrl);
        }
        if (null != contentId) {
            values
                    .put("content_id",
                            contentId);
        }
        if (null != recommendMsgPriority) {
            values.put("recommend_msg_priority",
                    recommendMsgPriority);
        }
        if (null != recommendTerminalNodeId) {
            values.put("recommend_terminal_node_id",
                    recommendTerminalNodeId);
        }
        try {
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            if (!database.isOpen()) {
                database = dbHelper.getWritableDatabase();
            }
            database.beginTransaction();
            database.insert("pushinf", null,
                    values);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (database != null) {
                database.endTransaction();
                database.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        // Clearing the lists after a successful insert means a later nextRecommend(true) returns
        // null until the next fresh parse.
        prioritizedList = null;
        shownIds = null;
        recommendArray = null;
        // Both paths return false; the callers shown ignore the result.
        return false;
    }

    /**
     * 解析推荐消息列表JSON数据.
     * @param jsonString 消息JSON
     * @return 操作结果
     */
    private boolean parseRecommendJson(String jsonString) {
        boolean flag = true;
        // The list is appended to, not replaced; nextRecommend(false) nulls it first so the size
        // check at the end compares against this parse only.
        if (prioritizedList == null) {
            prioritizedList = new ArrayList();
        }
        try {
            int priority = 0;
            JSONObject recommendList = new JSONObject(jsonString);
            JSONArray array = recommendList.getJSONObject("GetRecommendMsgRsp")
                    .getJSONObject("remmendMsgList").optJSONArray("remmendMsg");
            recommendArray = new JSONArray();
            if (array != null) {
                recommendArray = array;
            } else {
                // A single recommendation arrives as an object rather than an array, so it is
                // wrapped at index 0 to keep one code path.
                recommendArray.put(
                        0,
                        recommendList.getJSONObject("GetRecommendMsgRsp")
                                .getJSONObject("remmendMsgList").optJSONObject(
                                        "remmendMsg"));
            }
            // 提取优先级
            for (int i = 0; i < recommendArray.length(); i++) {
                Hashtable recommendInfo = new Hashtable();
                recommendInfo.put("position", i);
                String sPriority = (String) recommendArray.getJSONObject(i)
                        .opt("recommendMsgPriority");
                if (sPriority == null) {
                    priority = -1;
                    recommendInfo.put("priority", priority);
                    prioritizedList.add(recommendInfo);
                } else {
                    // A non-numeric priority throws NumberFormatException, which the JSONException
                    // catch doesn't handle, so it reaches the caller.
                    priority = Integer.parseInt(sPriority);
                    recommendInfo.put("priority", priority);
                    // Insertion sort by ascending priority. For example, priorities "3", "1", none
                    // and "2" give the order positions 1, 3, 0, 2. An item with no priority goes
                    // to the end when it is seen, and later items are never placed before it.
                    if (prioritizedList.size() == 0) {
                        prioritizedList.add(recommendInfo);
                    } else {
                        boolean insert = true;
                        for (int j = 0; j < prioritizedList.size() && insert; j++) {
                            if (((Integer) (((Hashtable) prioritizedList.get(j))
                                    .get("priority"))).intValue() > priority) {
                                prioritizedList.add(j, recommendInfo);
                                insert = false;
                            }
                        }
                        if (insert) {
                            prioritizedList.add(recommendInfo);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // The counts differ only if the list held entries before this parse.
        if (prioritizedList.size() != recommendArray.length()) {
            flag = false;
        }
        return flag;
    }

    /**
     * 判断一个id是否在已展示的id列表中.
     * @param id id
     * @param _shownIds 存有已展示id的列表
     * @return 判断结果
     */
    private static boolean containsId(String id, List _shownIds) {
        // A null list counts as containing nothing; id must be non-null because equals is called
        // on it.
        if (_shownIds != null) {
            for (int j = 0; j < _shownIds.size(); j++) {
                if (id.equals(_shownIds.get(j))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 取得下一个解析后未展示的推荐消息.
     * @param json 消息JSON
     * @param isParsed 是否已经解析完
     * @return 下一个解析后未展示的推荐消息
     */
    public final JSONObject nextRecommend(Context context, String json, boolean isParsed) {
        // In parsed mode, only the last id loaded from pushinf is compared, not the whole list.
        // When neither branch finds an item, the method falls through to null.
        JSONObject result = null;
        if (isParsed) {
            if (prioritizedList == null || recommendArray == null) {
                return result;
            }
            for (int i = 0; i < recommendArray.length(); i++) {
                int recommendPosition = ((Integer) ((Hashtable) prioritizedList
                        .get(i)).get("position")).intValue();
                try {
                    result = recommendArray.getJSONObject(recommendPosition);
                    String contentId = result.opt("recommendMsgId").toString();
                    if (null != contentId
                            && !contentId.equals(shownIds
                                    .get(shownIds.size() - 1))) {
                        saveRecommend(context, result);
                        return result;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!isParsed) {
            boolean flag = false;
            // Both lists are reset so the parse rebuilds them from json alone.
            prioritizedList = null;
            recommendArray = null;
            if (recommendArray == null) {
                flag = parseRecommendJson(json);
            }

            if (flag) {
                // This runs after a successful parse, so prioritizedList and recommendArray are
                // both populated here.
                shownIds = loadShownIds(context);
                // Walks items in priority order and saves and returns the first whose
                // recommendMsgId isn't in shownIds. A JSONException on one item skips it rather
                // than ending the search.
                for (int i = 0; i < prioritizedList.size(); i++) {
                    int recommendPosition = ((Integer) ((Hashtable) prioritizedList
                            .get(i)).get("position")).intValue();
                    Logger.info(tag, "position : " + recommendPosition
                            + "   priority : "
                            + ((Hashtable) prioritizedList.get(i))
                                    .get("priority"));
                    try {
                        String contentId = recommendArray.getJSONObject(
                                recommendPosition).opt("recommendMsgId")
                                .toString();
                        if (!containsId(contentId, shownIds)) {
                            result = recommendArray
                                    .getJSONObject(recommendPosition);
                            saveRecommend(context, result);
                            return result;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 日志标签
     */
    private String tag = "ReaderResidentMemoryJSONParser";
}
