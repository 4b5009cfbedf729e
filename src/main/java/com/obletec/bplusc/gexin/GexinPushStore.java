/*
 * Writes push messages into the gexinpush table of the app database. The single instance opens a
 * writable database once, in its constructor, and keeps it for insertMessage.
 */
package com.obletec.bplusc.gexin;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.DatabaseHelper;

/**
 * 记录个推消息
 * 
 * 
 */
public final class GexinPushStore {

	public static GexinPushStore instance;

	private Context context;

	private SQLiteOpenHelper helper;

	private SQLiteDatabase db;

	private GexinPushStore(Context context) {
		this.context = context;
		
		this.helper = new DatabaseHelper(this.context);
		// getWritableDatabase may create or upgrade the database, so the first getInstance call
		// can be slow or throw if the database cannot be opened.
		this.db = helper.getWritableDatabase();
	}

	public static GexinPushStore getInstance(Context context) {
		if (instance == null) {
			instance = new GexinPushStore(context);
		}

		return instance;
	}

	/**
	 * 保存消息
	 * 
	 * @param message
	 * @return 插入行的ID
	 */
	public final long insertMessage(PushMessage message) {
		ContentValues values = new ContentValues();
		// recommendId is stored in the column named Recommended, and isRead in is_read; every
		// other field uses its own name as the column.
		values.put("Recommended", message.recommendId);
		values.put("activityContType", message.activityContType);
		values.put("recommendType", message.recommendType);
		values.put("url", message.url);
		values.put("title", message.title);
		values.put("msg", message.msg);
		values.put("contentType", message.contentType);
		values.put("chapterId", message.chapterId);
		values.put("contentId", message.contentId);
		values.put("catalogId", message.catalogId);
		values.put("bType", message.bType);
		values.put("effectId", message.effectId);
		values.put("picUrl", message.picUrl);
		values.put("picType", message.picType);
		values.put("date", message.date);
		values.put("is_read", message.isRead);
		// Returns the new row ID, or -1 if the insert fails.
		return db.insert("gexinpush", null, values);
	}
}
