/*
 * Keeps the user's list of cars chosen for comparison in the comparecar table of the shared
 * CollectionDbHelper database. Cars are added with a timestamp and read back newest first,
 * optionally one page at a time. They can also be counted, checked for by car ID, removed one at a
 * time or cleared. Write failures are swallowed silently. Read failures give an empty list, 0 or
 * false.
 */
package cn.branonex.baojia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.branonex.baojia.model.CarSpecModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 对比车型的数据库操作
 */
public class CompareCarDao {

	private CollectionDbHelper dbHelper;

	public CompareCarDao(Context context) {
		// The helper is fetched once here and reused by every method.
		dbHelper = CollectionDbHelper.getInstance(context);
	}

	/**
	 * 插入对比车型
	 * 
	 * @param compareCar
	 *            车型
	 */
	public void addCompareCar(CarSpecModel compareCar) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			// The insert does not check for an existing car_id. Call hasCompareCar first to avoid
			// duplicate rows.
			db.beginTransaction();
			try {
			ContentValues values = new ContentValues();
			values.put("car_id", compareCar.getCar_id());
			values.put("car_series_name", compareCar.getSeriesName());
			values.put("car_series_logo", compareCar.getSeriesLogo());
			values.put("car_type_name", compareCar.getCar_name());
			// The timestamp in milliseconds drives the newest-first ordering in getCompareCars.
			values.put("time", System.currentTimeMillis());
			db.insert("comparecar", null, values);
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取对比车型
	 * 
	 * @return 车型
	 */
	public List<CarSpecModel> getCompareCars(String offset, String limit) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<CarSpecModel> entityList = new ArrayList<CarSpecModel>();
		Cursor cursor = null;
		try {
			// A limit of "-1" returns every row. Otherwise offset and limit page the list, so
			// offset "0" and limit "10" give the ten newest cars.
			if (TextUtils.equals("-1", limit)) {
				cursor = db.rawQuery("select * from comparecar order by time desc", new String[] {});
			} else {
				cursor = db.rawQuery("select * from comparecar order by time desc limit ?,?", new String[] { offset, limit });
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String car_id = cursor.getString(cursor.getColumnIndex("car_id"));
					String car_series_name = cursor.getString(cursor.getColumnIndex("car_series_name"));
					String car_series_logo = cursor.getString(cursor.getColumnIndex("car_series_logo"));
					String car_type_name = cursor.getString(cursor.getColumnIndex("car_type_name"));

					CarSpecModel carSpecModel = new CarSpecModel();
					carSpecModel.setCar_id(car_id);
					carSpecModel.setSeriesName(car_series_name);
					carSpecModel.setSeriesLogo(car_series_logo);
					carSpecModel.setCar_name(car_type_name);

					// The time column is not copied into the model. The list is never null and is
					// empty on no rows or on error.
					entityList.add(carSpecModel);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return entityList;
	}
	
	/**
	 * 获取比较车型数量
	 */
	public int getCompareCount(){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// Every row is fetched just to be counted. moveToFirst is false on an empty table,
			// which gives 0.
			cursor = db.rawQuery("select * from comparecar", null);
			if(cursor != null && cursor.moveToFirst()){
				return cursor.getCount();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * 车型是否在对比列表
	 * 
	 * @param carId
	 *            车型id
	 * @return true：存在 false：不存在
	 */
	public boolean hasCompareCar(String carId) {
		// A null or empty ID returns false without querying.
		if (!TextUtils.isEmpty(carId)) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = null;
			try {
				cursor = db.rawQuery("select * from comparecar where car_id = ? ", new String[] { String.valueOf(carId) });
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
		}
		return false;
	}

	/**
	 * 对比列表删除车型
	 * 
	 * @param car_id
	 *            车型id
	 */
	public void removeCompareCar(String car_id) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
			// Deletes every row with this car_id, duplicates included.
			db.delete("comparecar", "car_id=?", new String[] { car_id });
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 对比列表清空车型
	 */
	public void clearCompareCars() {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			try {
			db.execSQL("DELETE FROM comparecar ;");
			db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
		}
	}

}
