/*
 * Opens one process-wide SQLite database holding a single config table of group, key and value
 * text columns. The table is made when the database is first created, and the schema version stays
 * at one.
 */
package com.dratetia.support.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ConfigDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "clconfig_db_config_v1.sqlite";

    private static final int DB_VERSION = 1;

    private static volatile ConfigDbHelper instance;

    private static final Object lock = new Object();

    /**
     * Double-checked locking on the volatile field builds one instance. Only the application
     * context is kept, so an activity passed in is not retained.
     */
    public static ConfigDbHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConfigDbHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private ConfigDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // No unique constraint covers group_key and key; ConfigDao keeps one row per pair by
            // deleting before it inserts.
            db.execSQL("CREATE TABLE 'config' (" +
                    "'id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "'group_key' TEXT NOT NULL, " +
                    "'key' TEXT NOT NULL , " +
                    "'value' TEXT" + ")");

            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
