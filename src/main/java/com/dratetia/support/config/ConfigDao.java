/*
 * Reads and writes config rows through the shared helper's database, keyed by a group and by a key
 * inside that group. Whole groups are replaced from a JSON object and single values are replaced
 * one at a time. Each replacement deletes then inserts inside a transaction, so a failure leaves
 * the old rows in place. Read errors are printed and turned into an empty map or null.
 */
package com.dratetia.support.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class ConfigDao {

    private ConfigDbHelper dbHelper;

    public ConfigDao(Context context) {
        dbHelper = ConfigDbHelper.getInstance(context);
    }

    /**
     * Returns every key in the group mapped to its value. The map is empty when no rows match or
     * the query fails, and a key stored twice keeps the last row read.
     */
    public Map<String, String> loadGroup(String groupKey) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Map<String, String> data = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from config where group_key = ?", new String[] { groupKey });
            while (cursor.moveToNext()) {
                ContentValues value = new ContentValues(cursor.getColumnCount());
                DatabaseUtils.cursorRowToContentValues(cursor, value);
                String key = value.getAsString("key");
                String configValue = value.getAsString("value");
                data.put(key, configValue);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns the value of the first matching row, or null when none matches or the query fails; a
     * stored null value also comes back as null.
     */
    public String loadValue(String groupKey, String key) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from config where group_key = ? and key = ? ", new String[] { groupKey, key });
            while (cursor.moveToNext()) {
                ContentValues value = new ContentValues(cursor.getColumnCount());
                DatabaseUtils.cursorRowToContentValues(cursor, value);
                return value.getAsString("value");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 只存储第一层 key-value 数据，不做深度解析
     */
    public void saveGroup(JSONObject jsonObject, String groupKey) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Iterator<String> keys = jsonObject.keys();
        // If any key fails to read, setTransactionSuccessful is skipped and endTransaction rolls
        // back the delete, so the group's previous rows survive.
        db.beginTransaction();
        try {
            db.delete("config", "group_key = ?", new String[] { groupKey });
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.getString(key);
                ContentValues contentValues = new ContentValues();
                contentValues.put("group_key", groupKey);
                contentValues.put("key", key);
                contentValues.put("value", value);
                db.insert("config", null, contentValues);
            }
            db.setTransactionSuccessful();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * Stores one value for the group and key, replacing any earlier row for that pair;
     * ConfigManager2 uses it for the reserved update_time entry.
     */
    public void saveValue(String groupKey, String key, String value) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("config", "group_key = ? and key = ?", new String[] { groupKey, key });
            ContentValues contentValues = new ContentValues();
            contentValues.put("group_key", groupKey);
            contentValues.put("key", key);
            contentValues.put("value", value);
            db.insert("config", null, contentValues);
            db.setTransactionSuccessful();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes all rows of the group without a transaction; failures, including opening the
     * database, are printed and ignored.
     */
    public void deleteGroup(String groupKey) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("config", " group_key = ?", new String[] { groupKey });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
