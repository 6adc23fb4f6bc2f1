/*
 * Opens one process-wide SQLite helper for a database of per-request network statistics and
 * creates its single table on first open. getInstance builds the helper lazily under a lock, and
 * SQLiteOpenHelper calls onCreate only when the database file is first created at version 1. The
 * columns match the JSON keys of NetworkRecord's request and client sections, plus data_code,
 * insert_time and upload_status.
 */
package cn.branonex.analytics.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RequestStatDb extends SQLiteOpenHelper {
    /**
     * Volatile, so a thread that reads a non-null value outside the lock also sees a fully built
     * helper.
     */
    private static volatile RequestStatDb instance;
    private static final Object lock = new Object();

    public static RequestStatDb getInstance(Context context){
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // Keeps the application context, so the helper does not hold on to the
                    // Activity or Service it was first requested from.
                    instance = new RequestStatDb(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public RequestStatDb(Context context) {
        super(context, "Dratetia_Analytics_Request_Stat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        try{
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL("CREATE TABLE requetStat " +
                    "( id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "network_type TEXT," +
                    "network_sub_type TEXT," +
                    "network_city_code TEXT," +
                    "network_dns_ip TEXT," +
                    "network_name TEXT," +
                    "request_time TIMESTAMP," +
                    "method TEXT," +
                    "post_length INTEGER," +
                    "time INTEGER," +
                    "url TEXT," +
                    "code INTEGER," +
                    "body_length INTEGER," +
                    "json_parse INTEGER,"+
                    "data_code INTEGER," +
                    "insert_time TIMESTAMP," +
                    "upload_status INTEGER)");
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
