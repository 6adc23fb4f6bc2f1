/*
 * Keeps the app's followed cars and their dealer records in a local SQLite store reached through
 * the shared CollectionDbHelper instance. There are five tables. collection holds each followed
 * car-and-city pair with its match state and time. del_collection records pairs the user removed.
 * dealer, changed_dealer and asked_dealer keep per-dealer prices keyed by car and city. Every
 * method opens the database on its own and needs no call order. The read methods return null
 * rather than an empty list when nothing matches or an error is caught.
 */
package cn.branonex.baojia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.branonex.baojia.model.CarCollectionItem;
import cn.branonex.baojia.model.DealerDetail;
import cn.branonex.baojia.model.DealerLocationModel;

import java.util.ArrayList;
import java.util.List;

public class CarPriceDao {

    /**
     * Static, so every instance shares this one monitor. Only getDealers synchronizes on it.
     */
    protected static final Object lock = new Object();

    private Context context;

    public CarPriceDao(Context context){
        this.context = context;
    }

    /**
     * 添加关注
     * @param collectionItem 关注车型
     */
    public void addCollection(CarCollectionItem collectionItem) {
        if (collectionItem == null || TextUtils.isEmpty(collectionItem.getCityID())){
            return;
        }
        // Returns early unless a city ID is present, so the row is always looked up by both carId
        // and cityId.
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor;
        if(!TextUtils.isEmpty(collectionItem.getCityID())){
            // Only the number of rows matters here. It chooses between update and insert.
            cursor = db.query("collection", null, "carId=? and cityId=?", new String[]{collectionItem.getCarID(),collectionItem.getCityID()} ,null,null,null);
        }else{
            cursor = db.query("collection", null, "carId=?", new String[]{collectionItem.getCarID()}, null,null,null);
        }
        try {
            int count = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("serialId", collectionItem.getSerialID());
            values.put("serialName", collectionItem.getSerialName());
            values.put("carId", collectionItem.getCarID());
            values.put("carName", collectionItem.getCarName());
            values.put("carImage", collectionItem.getCarImage());
            values.put("cityId", collectionItem.getCityID());
            values.put("cityName", collectionItem.getCityName());
            values.put("carYearType", collectionItem.getCarYearType());
            // Adding or re-adding a follow always resets matchStat to 1, whatever state was stored
            // before.
            values.put("matchStat", 1);
            // A zero match time is left out. An update then keeps the stored matchTime instead of
            // overwriting it with 0.
            if (collectionItem.getMatchTime() != 0) {
                values.put("matchTime", collectionItem.getMatchTime());
            }
            // One or more existing rows for the pair are rewritten in place, so re-adding never
            // creates a duplicate for the same car and city.
            if (count > 0) {
                // 更新关注信息
                db.update("collection", values, "carId=? and cityId=?", new String[]{collectionItem.getCarID(),collectionItem.getCityID()});
            } else {
                // 添加关注信息
                db.insert("collection", null, values);
            }
        } catch (Exception e) {
            // A failed write is only printed, and the caller gets no signal.
            e.printStackTrace();
        } finally {
            // The cursor was opened before the try block, so it is closed here even when the
            // update or insert throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 更新匹配状态
     * @param collectionItem carid cityId
     * @param status 状态
     */
    public void updateMatchStatus(CarCollectionItem collectionItem , int status){
        if (collectionItem == null){
            return;
        }
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("matchStat", status);

        // Changes only the rows whose carId and cityId both match. A pair that is not followed is
        // left alone with no error.
        db.update("collection", values, "carId = ? and cityId = ?", new String[]{collectionItem.getCarID(), collectionItem.getCityID()});
    }

    /**
     * 更新匹配时间
     * @param collectionItem carid cityId
     */
    public void updateMatchTime(CarCollectionItem collectionItem){
        if (collectionItem == null){
            return;
        }
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Stored in milliseconds since the epoch, which matches the long read back by
        // getCollections.
        values.put("matchTime", System.currentTimeMillis());

        db.update("collection", values, "carId = ? and cityId = ?", new String[]{collectionItem.getCarID(), collectionItem.getCityID()});
    }

    /**
     * 删除关注
     *
     * @param collectionItem carid cityId
     */
    public void removeCollection(CarCollectionItem collectionItem) {
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes the followed row only. Its dealer, changed and asked rows stay until their own
        // remove methods are called.
        db.delete("collection", "carId = ? and cityId = ? ", new String[]{collectionItem.getCarID(),collectionItem.getCityID()});
    }

    /**
     * 清除所有关注
     */
    public void clearCollections() {
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // With a null where clause, every followed row is deleted.
        db.delete("collection", null, null);
    }

    /**
     * 获取所有关注
     */
    public List<CarCollectionItem> getCollections() {
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // The column order here fixes the indexes 0 to 9 read below. Results are sorted by
            // series, then city, then car name.
            cursor = db.rawQuery("select serialId, serialName, carId, carName, carImage, cityId, cityName, carYearType, matchStat, matchTime from collection order by serialName, cityName, carName", null);
            // An empty table falls through to return null, not an empty list, so callers must
            // check for null.
            if (cursor != null && cursor.getCount() > 0) {
                List<CarCollectionItem> collections = new ArrayList<CarCollectionItem>();
                while (cursor.moveToNext()) {
                    CarCollectionItem item = new CarCollectionItem();
                    item.setSerialID(cursor.getString(0));
                    item.setSerialName(cursor.getString(1));
                    item.setCarID(cursor.getString(2));
                    item.setCarName(cursor.getString(3));
                    item.setCarImage(cursor.getString(4));
                    item.setCityID(cursor.getString(5));
                    item.setCityName(cursor.getString(6));
                    item.setCarYearType(cursor.getString(7));
                    item.setMatchStatus(cursor.getInt(8));
                    // A NULL matchTime comes back as 0 from the cursor.
                    item.setMatchTime(cursor.getLong(9));
                    collections.add(item);
                }
                return collections;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 增加已删除的关注
     *
     * @param collectionItem carid cityId
     */
    public void addDeletedCollection(CarCollectionItem collectionItem) {
        if (collectionItem == null){
            return;
        }

        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("carId", collectionItem.getCarID());
        values.put("cityId", collectionItem.getCityID());

        // Replace inserts the pair. If the row conflicts with a unique constraint of the table,
        // the old row is deleted and the new one is inserted.
        db.replace("del_collection", null, values);
    }

    /**
     * 清除删除关注列表
     */
    public void clearDeletedCollections(){
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("del_collection", null, null);
    }

    /**
     * 获取删除关注
     */
    public List<CarCollectionItem> getDeletedCollections(){
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only the two key columns are read, so the returned items carry nothing but car and city
        // IDs.
        Cursor cursor = db.rawQuery("select carId, cityId from del_collection", null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                List<CarCollectionItem> collections = new ArrayList<CarCollectionItem>();
                while (cursor.moveToNext()) {
                    CarCollectionItem item = new CarCollectionItem();
                    item.setCarID(cursor.getString(0));
                    item.setCityID(cursor.getString(1));
                    collections.add(item);
                }
                return collections;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * 增加商家
     *
     * @param dealer Dealer
     */
    public void addDealer(DealerDetail dealer) {
        if (dealer == null){
            return;
        }

        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("dealerId", dealer.getDealerID());
        values.put("carId", dealer.getCarID());
        values.put("cityId", dealer.getCityID());
        // The float price is stored as text, for example 12.5f becomes "12.5". getDealers parses
        // it back with Float.parseFloat.
        values.put("currentPrice", String.valueOf(dealer.getCarVendorPrice()));
        // When no last match price is given, the column is omitted. Because replace deletes a
        // conflicting row first, the old lastMatchPrice is not carried over.
        if (!TextUtils.isEmpty(dealer.getLastMatchPrice())){
            values.put("lastMatchPrice", dealer.getLastMatchPrice());
        }

        db.replace("dealer", null, values);
    }

    /**
     * 删除商家
     */
    public void removeDealers(CarCollectionItem collectionItem){
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes every dealer row for this car and city pair.
        db.delete("dealer", "carId = ? and cityId = ?", new String[]{collectionItem.getCarID(), collectionItem.getCityID()});
    }

    /**
     * 清除商家
     */
    public synchronized void clearDealers() {
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("dealer", null, null);
    }

    /**
     * 获取商家
     */
    public List<DealerDetail> getDealers(CarCollectionItem collectionItem) {
        // Held for the whole read, cursor walk included, so two getDealers calls never overlap,
        // even across instances.
        synchronized (lock) {
            CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select dealerId, carId, cityId, currentPrice, lastMatchPrice from dealer where carId = ? and cityId = ?",
                    new String[]{collectionItem.getCarID(), collectionItem.getCityID()});
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    List<DealerDetail> dealers = new ArrayList<DealerDetail>();
                    while (cursor.moveToNext()) {
                        DealerDetail dealer = new DealerDetail();
                        // The stored text is parsed into numeric IDs and price. A NULL or
                        // non-numeric value throws. The throw is caught below and the whole call
                        // returns null.
                        dealer.setDealerID(Long.valueOf(cursor.getString(0)));
                        dealer.setCarID(Long.valueOf(cursor.getString(1)));
                        dealer.setCityID(Integer.valueOf(cursor.getString(2)));
                        dealer.setCarVendorPrice(Float.parseFloat(cursor.getString(3)));
                        dealer.setLastMatchPrice(cursor.getString(4));
                        dealers.add(dealer);
                    }
                    return dealers;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * 添加低成交的商家
     *
     * @param dealer Dealer
     */
    public void addChangedDealer(DealerDetail dealer) {
        if (dealer == null){
            return;
        }

        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the key columns and an optional lastMatchPrice are written. lastMatchTime is left
        // to whatever the table supplies.
        values.put("dealerId", dealer.getDealerID());
        values.put("carId", dealer.getCarID());
        values.put("cityId", dealer.getCityID());
        if (!TextUtils.isEmpty(dealer.getLastMatchPrice())){
            values.put("lastMatchPrice", dealer.getLastMatchPrice());
        }
        db.replace("changed_dealer", null, values);
    }

    /**
     * 删除低成交的商家
     */
    public void removeChangedDealers(CarCollectionItem collectionItem){
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("changed_dealer", "carId = ? and cityId = ?", new String[]{collectionItem.getCarID(), collectionItem.getCityID()});
    }

    /**
     * 删除低成交的商家
     */
    public void removeChangedDealer(DealerLocationModel collectionItem){
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Deletes by dealer ID alone, across every car and city that dealer appears under.
        db.delete("changed_dealer", "dealerId = ?", new String[]{collectionItem.getDealerId()});
    }

    /**
     * 清除低成交的商家
     */
    public void clearChangedDealers() {
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("changed_dealer", null, null);
    }

    /**
     * 根据carID&cityID 获取低成交的商家
     */
    public synchronized List<DealerLocationModel> getChangedDealers(String carID, String cityID) {
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // strftime('%s', ...) turns the stored time into Unix seconds, not the milliseconds used
        // by collection.matchTime. A NULL time yields NULL, which getLong reads as 0.
        Cursor cursor = db.rawQuery("select dealerId, carId, cityId, lastMatchPrice, strftime('%s', lastMatchTime) from changed_dealer where carId = ? and cityId = ?",
                new String[]{carID, cityID});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                List<DealerLocationModel> dealers = new ArrayList<DealerLocationModel>();
                while (cursor.moveToNext()) {
                    DealerLocationModel item = new DealerLocationModel();
                    item.setDealerId(cursor.getString(0));
                    item.setCarId(cursor.getString(1));
                    item.setCityId(cursor.getString(2));
                    item.setLastMatchPrice(cursor.getString(3));
                    item.setLastMatchTime(cursor.getLong(4));
                    // Type 2 marks these entries as changed-price dealers. getAskedDealers marks
                    // its entries with type 1.
                    item.setType(2);
                    dealers.add(item);
                }
                return dealers;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 添加询价的商家
     *
     * @param dealer Dealer
     */
    public void addAskedDealer(DealerDetail dealer) {
        if (dealer == null){
            return;
        }
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("dealerId", dealer.getDealerID());
        values.put("carId", dealer.getCarID());
        values.put("cityId", dealer.getCityID());
        // The asking price is stored as the text of the float, in the same way addDealer stores
        // currentPrice.
        values.put("lastAskPrice", String.valueOf(dealer.getCarVendorPrice()));

        db.replace("asked_dealer", null, values);
    }

    /**
     * 删除询价的商家
     */
    public void removeAskedDealer(String carID, String cityID){
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Does the same delete as removeAskedDealers but takes the IDs as strings.
        db.delete("asked_dealer", "carId = ? and cityId = ?", new String[]{carID, cityID});
    }

    /**
     * 删除询价的商家
     */
    public void removeAskedDealers(CarCollectionItem collectionItem){
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("asked_dealer", "carId = ? and cityId = ?", new String[]{collectionItem.getCarID(), collectionItem.getCityID()});
    }

    /**
     * 根据dealerId 删除询价的商家
     */
    public void removeAskedDealerById(DealerLocationModel collectionItem){
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("asked_dealer", "dealerId = ?", new String[]{collectionItem.getDealerId()});
    }

    /**
     * 清除询价的商家
     */
    public void clearAskedDealers() {
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("asked_dealer", null, null);
    }

    /**
     * 根据carID&cityID 获取询价的商家
     */
    public List<DealerLocationModel> getAskedDealers(String carID, String cityID) {
        CollectionDbHelper dbHelper = CollectionDbHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // SQLite column names ignore case, so carid matches the carId column.
        Cursor cursor = db.rawQuery("select dealerId, carId, cityId, lastAskPrice, strftime('%s', lastAskTime) from asked_dealer where carid = ? and cityId = ?",
                new String[]{carID, cityID});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                List<DealerLocationModel> dealers = new ArrayList<DealerLocationModel>();
                while (cursor.moveToNext()) {
                    DealerLocationModel item = new DealerLocationModel();
                    item.setDealerId(cursor.getString(0));
                    item.setCarId(cursor.getString(1));
                    item.setCityId(cursor.getString(2));
                    // The asked price and asked time are put into the model's match-price and
                    // match-time fields. The type set below is what tells the two kinds apart.
                    item.setLastMatchPrice(cursor.getString(3));
                    item.setLastMatchTime(cursor.getLong(4));
                    item.setType(1);
                    dealers.add(item);
                }
                return dealers;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
