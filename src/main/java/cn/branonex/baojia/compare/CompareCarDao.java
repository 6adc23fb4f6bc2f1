/*
 * Stores the cars picked for comparison in the SQLite table comparecar, using database handles
 * from CollectionDbHelper. insert stamps each row with the current time, and queryCars reads rows
 * newest first, so that timestamp is the only ordering key. Reads map car_id, series name, series
 * logo and type name back into new CarSpecModel objects; the time column is not copied back. Each
 * method opens its own handle, so no call order is required. The write methods catch every
 * Exception and return nothing, so the caller gets no result from them.
 */
package cn.branonex.baojia.compare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.branonex.baojia.db.CollectionDbHelper;
import cn.branonex.baojia.model.CarSpecModel;

import java.util.ArrayList;
import java.util.List;

public class CompareCarDao {
    /**
     * Taken from CollectionDbHelper.getInstance when the DAO is built; every method gets its readable
     * or writable database from it.
     */
    private CollectionDbHelper helper;

    public CompareCarDao(Context context) {
        helper = CollectionDbHelper.getInstance(context);
    }

    /**
     * Nothing here checks for an existing car_id, so a caller that wants one row per car should
     * call exists first.
     */
    public void insert(CarSpecModel carTypeInfo) {
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {

            ContentValues contentValues = new ContentValues();
            contentValues.put("car_id", carTypeInfo.getCar_id());
            contentValues.put("car_series_name", carTypeInfo.getSeriesName());
            contentValues.put("car_series_logo", carTypeInfo.getSeriesLogo());
            contentValues.put("car_type_name", carTypeInfo.getCar_name());
            // Milliseconds since the epoch; queryCars sorts on this descending, so the most
            // recently inserted car comes first.
            contentValues.put("time", System.currentTimeMillis());
            //insert
            sqLiteDatabase.insert("comparecar", null, contentValues);
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {

        }
    }

    /**
     * offset and count are bound as strings into SQLite's "limit offset,count" form. For example,
     * offset "10" and count "10" return the 11th to 20th most recent rows. Any error yields the
     * rows read so far, possibly none, and never null.
     */
    public List<CarSpecModel> queryCars(String offset, String count) {
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        List<CarSpecModel> mHistoryDatas = new ArrayList<>();
        Cursor cursorHistory = null;
        try {
            // a count of "-1" returns all rows
            if (TextUtils.equals("-1", count)) {
                cursorHistory = sqLiteDatabase.rawQuery("select * from comparecar order by time desc", new String[]{});
            } else {
                cursorHistory = sqLiteDatabase.rawQuery("select * from comparecar order by time desc limit ?,?", new String[]{offset, count});
            }

            if (cursorHistory != null) {
                while (cursorHistory.moveToNext()) {
                    // Columns are looked up by name, so the order of columns in the table does not
                    // affect the mapping.
                    String car_id = cursorHistory.getString(cursorHistory.getColumnIndex("car_id"));
                    String car_series_name = cursorHistory.getString(cursorHistory.getColumnIndex("car_series_name"));
                    String car_series_logo = cursorHistory.getString(cursorHistory.getColumnIndex("car_series_logo"));
                    String car_type_name = cursorHistory.getString(cursorHistory.getColumnIndex("car_type_name"));
                    CarSpecModel info = new CarSpecModel();
                    info.setCar_id(car_id);
                    info.setSeriesName(car_series_name);
                    info.setSeriesLogo(car_series_logo);
                    info.setCar_name(car_type_name);
                    mHistoryDatas.add(info);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {

            if (cursorHistory != null) {
                cursorHistory.close();
            }
        }

        return mHistoryDatas;
    }

    /**
     * Gets the number by selecting every row and reading the cursor's row count. It returns 0 when
     * the table is empty, because moveToFirst fails, or when the query throws.
     */
    public int count() {
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from comparecar", null);

            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getCount();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * A null or empty id returns false without opening the database. Otherwise the result is true
     * as soon as one matching row exists.
     */
    public boolean exists(String car_id) {
        if (TextUtils.isEmpty(car_id))
            return false;
        SQLiteDatabase sqLiteDatabase = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from comparecar where car_id = ? ", new String[]{String.valueOf(car_id)});

            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Removes every row with this car_id, so duplicate inserts of the same car are all deleted
     * together.
     */
    public void deleteCar(String car_id) {
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {

            sqLiteDatabase.delete("comparecar", "car_id=?", new String[]{car_id});

            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Deletes all rows but keeps the table itself.
     */
    public void deleteAll() {
        try {
            SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            try {
            String sql = "DELETE FROM comparecar ;";
            sqLiteDatabase.execSQL(sql);
            sqLiteDatabase.setTransactionSuccessful();
            } finally {
                sqLiteDatabase.endTransaction();
            }
        } catch (Exception e) {

        }
    }

}
