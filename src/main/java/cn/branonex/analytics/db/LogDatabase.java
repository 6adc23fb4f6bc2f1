/*
 * Keeps the local SQLite store for analytics log rows as one helper shared across the process.
 * getInstance lazily builds that helper, bound to the application context. The platform then calls
 * onCreate for a fresh database, or onUpgrade when the stored schema version is older than
 * VERSION. onCreate builds the log table inside a transaction, and onUpgrade takes a version 1
 * database to version 2 by deleting every row and adding the create_uptime column.
 */
package cn.branonex.analytics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;


public class LogDatabase extends SQLiteOpenHelper {

    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the platform call onUpgrade with
     * the stored and the new value.
     */
    private static final int VERSION = 2;
    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully built helper when
     * another thread published it.
     */
    private static volatile LogDatabase instance;
    private static final Object lock = new Object();

    private LogDatabase(Context context) {
        super(context, "Sample_Analytics_Log_2.db", null, VERSION);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the helper exists, and the inner
     * check under the lock stops two racing threads from each building one. The application
     * context is kept rather than the caller's context, so a passed Activity is not held by the
     * singleton. Calls after the first ignore their context argument.
     */
    public static LogDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new LogDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
        createIndexes(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Only the exact step from 1 to 2 is handled; any other pair of versions leaves the schema
        // as it is. Existing rows are deleted rather than back-filled, so no version 1 row remains
        // with an empty create_uptime.
        if (oldVersion == 1
                && newVersion == 2) {
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.delete("log", null, null);
            sqLiteDatabase.execSQL("ALTER TABLE log ADD COLUMN create_uptime TIMESTAMP;");
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }
    }

    private void createTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.beginTransaction();
            // Flag and counter columns default to 0, so inserts may leave them out. create_uptime
            // is NOT NULL here, while onUpgrade adds it to version 1 tables without that
            // constraint.
            sqLiteDatabase.execSQL(""
                    + "CREATE TABLE log ( "
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,  "
                    + "create_time TIMESTAMP NOT NULL,  "
                    + "os_version VARCHAR NOT NULL,  "
                    + "app_version VARCHAR NOT NULL,  "
                    + "app_channel VARCHAR NOT NULL,  "
                    + "net_work VARCHAR,  "
                    + "guid VARCHAR NOT NULL,  "
                    + "uid VARCHAR,  "
                    + "type INTEGER NOT NULL,  "
                    + "pjson VARCHAR,  "
                    + "update_time TIMESTAMP,  "
                    + "upload_status INTEGER NOT NULL DEFAULT (0),  "
                    + "upload_count INTEGER NOT NULL DEFAULT (0),  "
                    + "create_uptime TIMESTAMP NOT NULL,  "
                    + "new INTEGER NOT NULL DEFAULT (0),  "
                    + "new_version INTEGER NOT NULL DEFAULT (0),  "
                    + "cold INTEGER NOT NULL DEFAULT (0),  "
                    + "login INTEGER NOT NULL DEFAULT (0),  "
                    + "sdk_version VARCHAR,  "
                    + "event_name VARCHAR,  "
                    + "net_system VARCHAR )"

            );
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        } catch (Exception ignore) {

        }
    }

    private void createIndexes(SQLiteDatabase sqLiteDatabase) {
    }

    /**
     * Ends the transaction only for a non-null database; any exception from endTransaction is
     * printed and not rethrown.
     */
    public static void endTransactionSafely(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            try {
                sqLiteDatabase.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
