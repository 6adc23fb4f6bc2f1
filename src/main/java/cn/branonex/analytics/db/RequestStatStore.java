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
    public int insertCount;
    private static final long retentionMillis = TimeUnit.HOURS.toMillis(10L);

    public RequestStatStore(Context paramContext) {
        this.context = paramContext;
    }

    public void saveRequestStat(NetworkRecord paramRequestStat) {
        SQLiteDatabase localSQLiteDatabase = null;

        if ((this.context != null) && (paramRequestStat != null)) {
            NetworkRecord.RequestDetail localStatData = paramRequestStat.httpInfo;
            try {
                localSQLiteDatabase = RequestStatDb.getInstance(this.context).getWritableDatabase();
                localSQLiteDatabase.beginTransaction();

                ContentValues localContentValues2 = new ContentValues();

                localContentValues2.put("network_type", paramRequestStat.clientInfo.networkType);
                localContentValues2.put("network_sub_type", paramRequestStat.clientInfo.networkSubType);
                localContentValues2.put("network_city_code", paramRequestStat.clientInfo.cityCode);
                localContentValues2.put("network_dns_ip", paramRequestStat.clientInfo.dnsIp);
                localContentValues2.put("network_name", paramRequestStat.clientInfo.networkName);

                localContentValues2.put("request_time", localStatData.requestTime);
                localContentValues2.put("method", localStatData.method);
                localContentValues2.put("post_length", localStatData.postLength);
                localContentValues2.put("time", localStatData.elapsedTime);
                localContentValues2.put("url", localStatData.url);
                localContentValues2.put("code", localStatData.statusCode);
                localContentValues2.put("body_length", localStatData.bodyLength);

                localContentValues2.put("upload_status", 0);

                localContentValues2.put("insert_time", System.currentTimeMillis());
                localSQLiteDatabase.insert("requetStat", null, localContentValues2);

                long deleteNotCompleteTime = CleanupPrefs.getDeleteNotCompleteTime(this.context);
                if (System.currentTimeMillis() - deleteNotCompleteTime >= retentionMillis) {
                    deleteExpiredRecords(localSQLiteDatabase);
                }

                this.insertCount += 1;

                localSQLiteDatabase.setTransactionSuccessful();
            } catch (Exception localException) {
                localException.printStackTrace();
            } finally {
                LogDatabase.endTransactionSafely(localSQLiteDatabase);
            }
        }
    }

    private void deleteExpiredRecords(SQLiteDatabase paramSQLiteDatabase) {
        // insert_time is stored in milliseconds
        paramSQLiteDatabase.delete("requetStat", "date(insert_time / 1000,'unixepoch') < date('now','-1 day')", null);

        CleanupPrefs.setDeleteNotCompleteTime(this.context, System.currentTimeMillis());
    }

    public List<NetworkRecord> getPendingRequestStats() {
        SQLiteDatabase localSQLiteDatabase = RequestStatDb.getInstance(this.context).getWritableDatabase();
        Cursor localCursor = localSQLiteDatabase.rawQuery("select * from requetStat where upload_status = 0 ORDER BY id ASC LIMIT 100 ", null);

        ArrayList localArrayList = new ArrayList();
        try {
            while (localCursor.moveToNext()) {
                NetworkRecord localRequestStat = readRequestStat(localCursor);
                localArrayList.add(localRequestStat);
            }
        } catch (Exception localException) {
            // return what was read so far
        } finally {
            localCursor.close();
        }
        return localArrayList;
    }

    private NetworkRecord readRequestStat(Cursor paramCursor) {
        ContentValues localContentValues = new ContentValues(paramCursor.getColumnCount());
        DatabaseUtils.cursorRowToContentValues(paramCursor, localContentValues);

        NetworkRecord stat = new NetworkRecord();

        stat.recordTime = localContentValues.getAsLong("id");

        NetworkRecord.RequestDetail localStatData = new NetworkRecord.RequestDetail();
        NetworkRecord.ClientInfo networkInfo = new NetworkRecord.ClientInfo();
        stat.clientInfo = networkInfo;
        stat.httpInfo = localStatData;
        networkInfo.networkType = localContentValues.getAsString("network_type");
        networkInfo.networkSubType = localContentValues.getAsString("network_sub_type");
        networkInfo.cityCode = localContentValues.getAsString("network_city_code");
        networkInfo.dnsIp = localContentValues.getAsString("network_dns_ip");
        networkInfo.networkName = localContentValues.getAsString("network_name");

        localStatData.requestTime = localContentValues.getAsLong("request_time");
        localStatData.method = localContentValues.getAsString("method");
        localStatData.postLength = localContentValues.getAsLong("post_length");
        localStatData.elapsedTime = localContentValues.getAsLong("time");
        localStatData.url = localContentValues.getAsString("url");
        localStatData.statusCode = localContentValues.getAsInteger("code");
        localStatData.bodyLength = localContentValues.getAsLong("body_length");

        return stat;
    }
}
