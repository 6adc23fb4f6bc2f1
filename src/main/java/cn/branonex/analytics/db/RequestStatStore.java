/*
 * Stores HTTP request statistics in the requetStat table of RequestStatDb and reads them back for
 * upload. saveRequestStat flattens a NetworkRecord's client and request details into one row with
 * upload_status 0. At most once per 10 hours, tracked in CleanupPrefs, it also deletes rows whose
 * insert day is before yesterday. getPendingRequestStats returns up to 100 pending rows, oldest
 * first, rebuilt into NetworkRecord objects by readRequestStat.
 */
package cn.branonex.analytics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import cn.branonex.analytics.CleanupPrefs;
import cn.branonex.stat.model.NetworkRecord;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RequestStatStore {
    private Context context;
    /**
     * Incremented on each save that reaches the end of its try block; it is public and is not
     * reset in this class.
     */
    public int insertCount;
    /**
     * Minimum gap of 10 hours between expired-row cleanups.
     */
    private static final long retentionMillis = TimeUnit.HOURS.toMillis(10L);

    public RequestStatStore(Context context) {
        this.context = context;
    }

    /**
     * A null context or record writes nothing. clientInfo and httpInfo are used without checks, so
     * a null one throws inside the try; the exception is printed and the transaction is not marked
     * successful.
     */
    public void saveRequestStat(NetworkRecord record) {
        SQLiteDatabase db = null;

        if ((this.context != null) && (record != null)) {
            NetworkRecord.RequestDetail detail = record.httpInfo;
            try {
                db = RequestStatDb.getInstance(this.context).getWritableDatabase();
                db.beginTransaction();

                ContentValues values = new ContentValues();

                values.put("network_type", record.clientInfo.networkType);
                values.put("network_sub_type", record.clientInfo.networkSubType);
                values.put("network_city_code", record.clientInfo.cityCode);
                values.put("network_dns_ip", record.clientInfo.dnsIp);
                values.put("network_name", record.clientInfo.networkName);

                values.put("request_time", detail.requestTime);
                values.put("method", detail.method);
                values.put("post_length", detail.postLength);
                values.put("time", detail.elapsedTime);
                values.put("url", detail.url);
                values.put("code", detail.statusCode);
                values.put("body_length", detail.bodyLength);

                values.put("upload_status", 0);

                values.put("insert_time", System.currentTimeMillis());
                db.insert("requetStat", null, values);

                // Example: a last cleanup 11 hours ago triggers deleteExpiredRecords, while one 3
                // hours ago skips it.
                long deleteNotCompleteTime = CleanupPrefs.getDeleteNotCompleteTime(this.context);
                if (System.currentTimeMillis() - deleteNotCompleteTime >= retentionMillis) {
                    deleteExpiredRecords(db);
                }

                this.insertCount += 1;

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                LogDatabase.endTransactionSafely(db);
            }
        }
    }

    private void deleteExpiredRecords(SQLiteDatabase db) {
        // insert_time is stored in milliseconds
        db.delete("requetStat", "date(insert_time / 1000,'unixepoch') < date('now','-1 day')", null);

        // Stamps the cleanup time so the next cleanup waits another 10 hours.
        CleanupPrefs.setDeleteNotCompleteTime(this.context, System.currentTimeMillis());
    }

    /**
     * Reads without a transaction or a context check. A read error stops the loop, and the rows
     * read so far are returned.
     */
    public List<NetworkRecord> getPendingRequestStats() {
        SQLiteDatabase db = RequestStatDb.getInstance(this.context).getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from requetStat where upload_status = 0 ORDER BY id ASC LIMIT 100 ", null);

        ArrayList records = new ArrayList();
        try {
            while (cursor.moveToNext()) {
                NetworkRecord record = readRequestStat(cursor);
                records.add(record);
            }
        } catch (Exception e) {
            // return what was read so far
        } finally {
            cursor.close();
        }
        return records;
    }

    /**
     * id goes into recordTime, while upload_status and insert_time are not copied into the record.
     */
    private NetworkRecord readRequestStat(Cursor cursor) {
        ContentValues values = new ContentValues(cursor.getColumnCount());
        DatabaseUtils.cursorRowToContentValues(cursor, values);

        NetworkRecord stat = new NetworkRecord();

        stat.recordTime = values.getAsLong("id");

        NetworkRecord.RequestDetail detail = new NetworkRecord.RequestDetail();
        NetworkRecord.ClientInfo networkInfo = new NetworkRecord.ClientInfo();
        stat.clientInfo = networkInfo;
        stat.httpInfo = detail;
        networkInfo.networkType = values.getAsString("network_type");
        networkInfo.networkSubType = values.getAsString("network_sub_type");
        networkInfo.cityCode = values.getAsString("network_city_code");
        networkInfo.dnsIp = values.getAsString("network_dns_ip");
        networkInfo.networkName = values.getAsString("network_name");

        detail.requestTime = values.getAsLong("request_time");
        detail.method = values.getAsString("method");
        detail.postLength = values.getAsLong("post_length");
        detail.elapsedTime = values.getAsLong("time");
        detail.url = values.getAsString("url");
        detail.statusCode = values.getAsInteger("code");
        detail.bodyLength = values.getAsLong("body_length");

        return stat;
    }
}
