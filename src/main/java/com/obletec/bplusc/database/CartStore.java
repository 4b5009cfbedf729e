/*
 * Keeps the shopping-cart contents either in an SQLite table or in memory, depending on
 * storageMode, which is read in the constructor and again on every call. A single lazily built
 * instance is shared, and it needs LocalMainActivity as its Context. In database mode, getItems
 * rebuilds the shared static list from the shoppingcart table on each call, and clearAll deletes
 * every row and then re-checks emptiness with a fresh query. Each method opens its database
 * handle, closes it itself, and swallows SQL errors.
 */
package com.obletec.bplusc.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obletec.bplusc.bookshelf.LocalMainActivity;

import java.util.ArrayList;

public final class CartStore
{
    private SQLiteOpenHelper helper;

    /**
     * Static and shared by every caller of getItems, so a returned list is the same object that
     * the next getItems call clears and refills.
     */
    private static ArrayList items;

    private static CartStore instance;

    /**
     * 持久化存储方式，0表示读写数据库，1表示存储在内存中
     */
    public static int storageMode;

    static
    {
        storageMode = 0;
    }

    private CartStore(Context context)
    {
        // storageMode is read only here and in each method. Changing it after the instance exists
        // makes later calls take a branch the constructor did not set up.
        switch (storageMode)
        {
        case 0: // 将书车内容存储在数据库持久化存储
            helper = new DatabaseHelper(context);
            items = new ArrayList();

            try
            {
                SQLiteDatabase database = helper.getWritableDatabase();
                Cursor aCursor = null;
                try
                {
                    // Looks up sqlite_master to learn whether the shoppingcart table already
                    // exists. The database is closed in the finally block, whatever the outcome.
                    aCursor = database.rawQuery("select sql from sqlite_master where name=? and type=?",
                            new String[] {"shoppingcart", "table"});
                    if (aCursor == null || !aCursor.moveToFirst()) // shoppingcart表不存在
                    {
                        // The helper is replaced with the two-argument DatabaseHelper only when no
                        // shoppingcart row came back. Any exception in this check is ignored, and
                        // the first helper stays.
                        helper = new DatabaseHelper(context, (byte) 0);
                    }
                }
                finally
                {
                    if (aCursor != null)
                    {
                        aCursor.close();
                    }
                    database.close();
                }
            }
            catch (Exception ex)
            {
            }
            break;
        case 1:
            items = new ArrayList();
            break;
        }
    }

    /**
     * 获取CartStore对象单例
     * 
     * @return 书车存储类
     */
    public static CartStore getInstance()
    {
        if (instance == null)
        {
            // When LocalMainActivity has no instance yet, nothing is built and null is returned.
            // The next call tries again, because instance is still null. The check-then-create is
            // not synchronized.
            Context context = LocalMainActivity.getInstance() != null ? LocalMainActivity.getInstance() : null;
            if (context != null)
            {
                instance = new CartStore(context);
            }
        }

        return instance;
    }

    /**
     * @return 书车是否为空
     */
    private boolean isCartEmpty()
    {
        // Stays false for any storageMode other than 0 or 1. In mode 0, a query failure, a null
        // cursor or a zero row count all give true.
        boolean z = false;
        switch (storageMode)
        {
        case 0:
            SQLiteDatabase database;
            Cursor aCursor;
            int count = 0;
            try
            {
                database = helper.getReadableDatabase();
                aCursor = database.rawQuery("select *  from shoppingcart", new String[0]);
                if (aCursor != null)
                {
                    count = aCursor.getCount();
                }
            }
            catch (Exception ex)
            {
                z = true;
                break;
            }
            if (aCursor == null || count <= 0)
            {
                z = true;
            }
            if (aCursor != null)
            {
                try
                {
                    aCursor.close();
                }
                catch (Exception ex)
                {
                    break;
                }
            }
            try
            {
                database.close();
            }
            catch (Exception ex)
            {
            }
            break;
        case 1:
            z = items.isEmpty();
        }

        return z;
    }

    /**
     * @return 返回书车数组
     */
    public final ArrayList getItems()
    {

        switch (storageMode)
        {
        case 0:
            Cursor aCursor = null;
            try
            {
                SQLiteDatabase database = helper.getReadableDatabase();
                // Selecting distinct contentId and count pairs means two identical rows become one
                // CartItem. Rows that share a contentId but differ in count stay separate.
                if ((aCursor = database.rawQuery(
                        "select distinct contentId , count from shoppingcart", new String[]{})) != null)
                {
                    // The list is cleared only after the cursor is obtained. If the query throws,
                    // the method returns the previous contents unchanged.
                    items.clear();
                    while (aCursor.moveToNext())
                    {

                        CartItem aItem = new CartItem();
                        aItem.setContentId(aCursor.getString(aCursor.getColumnIndex("contentId")));
                        aItem.setCount(aCursor.getString(aCursor.getColumnIndex("count")));
                        items.add(aItem);
                    }
                    aCursor.close();
                }
                database.close();
            }
            catch (Exception ex)
            {
            }
            break;
        case 1:
            break;
        default:
            return null;
        }

        return items;
    }

    /**
     * 清空书车数据
     * 
     * @return 书车数据是否清空
     */
    public final boolean clearAll()
    {
        boolean isCartEmpty = false;

        switch (storageMode)
        {
        case 0:
            SQLiteDatabase database = null;
            try
            {
                database = helper.getWritableDatabase();
                database.execSQL("delete from shoppingcart");
            }
            catch (Exception ex)
            {
            }
            finally
            {
                try
                {
                    database.close();
                }
                catch (Exception e)
                {
                }
            }
            // Emptiness is checked with a separate read after the delete and the close. This
            // result, not the delete itself, decides the return value, so a failed delete on a
            // non-empty table returns false.
            isCartEmpty = isCartEmpty();
            break;
        case 1:
            items.clear();
            isCartEmpty = items.isEmpty();
            break;
        }

        return isCartEmpty;
    }
}
