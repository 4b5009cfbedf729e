/*
 * Tracks, for each breed, the latest periodical issue seen and its read status, in the
 * periodicalreadstatus table keyed by breedid. One instance from getInstance opens the writable
 * database once and stores it in a static field that its methods share. saveReadStatus inserts a
 * row for an unknown breed and overwrites a known one only when the new publish time is strictly
 * later. shouldSaveReadStatus runs the same test without writing. Both look up the stored row
 * through queryReadStatus and compare times through isPublishTimeNewer.
 */
package com.obletec.bplusc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.database.form.PeriodicalReadStatus;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class PeriodicalReadStatusManager {
    private static PeriodicalReadStatusManager instance;
    private SQLiteOpenHelper helper;
    /**
     * Static, so every instance shares one handle; it is assigned only on the first construction.
     */
    private static SQLiteDatabase database;
    private Context context;

    private PeriodicalReadStatusManager(Context ctx) {
        this.context = ctx;
        helper = new DatabaseHelper(this.context);
        if (database == null) {
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Reads columns 0 to 3 by position as breed, periodical, publish time and read status. If
     * several rows match, the last one wins, and the result is null when none match.
     */
    private synchronized PeriodicalReadStatus queryReadStatus(String breedid) {
        PeriodicalReadStatus data = null;
        String querySQL = "select * from periodicalreadstatus where breedid=?";

        Cursor cursor = null;
        cursor = database.rawQuery(querySQL, new String[] { breedid });
        if (cursor != null) {
            while (cursor.moveToNext()) {
                data = new PeriodicalReadStatus();
                data.breedId = cursor.getString(0);
                data.periodicalId = cursor.getString(1);
                data.publishTime = cursor.getString(2);
                data.readStatus = cursor.getString(3);
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Synchronized lazy creation; only the Context passed on the first call is kept.
     */
    public synchronized static PeriodicalReadStatusManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new PeriodicalReadStatusManager(ctx);
        }
        return instance;
    }

    /**
     * Parses both times as "yyyy-MM-dd HH:mm:ss" and returns true only when the source is strictly
     * later; equal times leave the result unchanged. If either parse fails, for example because
     * the stored time is null or malformed, the stack trace is printed and the incoming result is
     * returned, which is false in every caller here.
     */
    private static boolean isPublishTimeNewer(PeriodicalReadStatus source, PeriodicalReadStatus target, boolean result) {
        String sourceTime = source.publishTime;
        String targetTime = target.publishTime;
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date sourceDate;
        Date targetDate;
        try {
            sourceDate = sd.parse(sourceTime);
            targetDate = sd.parse(targetTime);
            if (sourceDate.getTime() > targetDate.getTime()) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Overwrites the stored row for the breed and returns the number of rows changed.
     */
    private synchronized long updateReadStatus(PeriodicalReadStatus status) {
        ContentValues cv = new ContentValues();
        cv.put("periodicalid", status.periodicalId);
        cv.put("publishtime", status.publishTime);
        cv.put("readstatus", status.readStatus);
        return database.update("periodicalreadstatus", cv, "breedid=?", new String[] { status.breedId });
    }

    /**
     * Only a non-null status with breedId, periodicalId and publishTime all set is considered. A
     * new breed is inserted and the new row id is returned. In every other case, including when an
     * existing row is updated, the method returns -1.
     */
    public final synchronized long saveReadStatus(PeriodicalReadStatus status) {
        if (status != null && status.breedId != null && status.periodicalId != null && status.publishTime != null) {
            PeriodicalReadStatus existsData = queryReadStatus(status.breedId);

            if (existsData == null) {
                ContentValues cv = new ContentValues();
                cv.put("breedid", status.breedId);
                cv.put("periodicalid", status.periodicalId);
                cv.put("publishtime", status.publishTime);
                cv.put("readstatus", status.readStatus);
                return database.insert("periodicalreadstatus", null, cv);
            } else {
                if (isPublishTimeNewer(status, existsData, false)) {
                    updateReadStatus(status);
                }
            }
        }
        return -1;
    }

    /**
     * Applies the same checks and time comparison as saveReadStatus, but changes nothing. It
     * answers false for incomplete input or a time that is not newer.
     */
    public final synchronized boolean shouldSaveReadStatus(PeriodicalReadStatus status) {
        if (status != null && status.breedId != null && status.periodicalId != null && status.publishTime != null) {

            PeriodicalReadStatus existsData = queryReadStatus(status.breedId);
            if (existsData == null) {
                return true;
            } else {
                return isPublishTimeNewer(status, existsData, false);
            }
        }
        return false;
    }
}
