/*
 * Opens information_v1.sqlite through a single process-wide SQLiteOpenHelper and defines its info
 * and status tables. On first creation both tables are made in one transaction. An upgrade from
 * version 1 or lower drops and recreates them with the same schema, discarding the stored rows.
 */
package com.dratetia.libraries.clinfo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InformationDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "information_v1.sqlite";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new versions the next
     * time the database is opened.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * volatile, so the double-checked locking in getInstance hands a fully built helper to other
     * threads.
     */
    private static volatile InformationDatabaseHelper instance;
    private static final Object instanceLock = new Object();

    public static InformationDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    // Keeps the application context, so the singleton does not hold on to the
                    // caller's own context.
                    instance = new InformationDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private InformationDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion <= 1) {
            db.beginTransaction();
            db.execSQL("DROP TABLE info");
            db.execSQL("DROP TABLE status");
            // This schema must stay identical to the info table in createTables.
            String sql = "CREATE TABLE 'info' ('tid' String PRIMARY KEY NOT NULL, 'c_id' TEXT,"
                    + " 'uid' TEXT,  'title' TEXT, 'src_url' TEXT, 'src_name' TEXT , "
                    + " 'status' TEXT,  'imgs' TEXT, 'content' TEXT,  'read' INTEGER ,"
                    + "'video' TEXT ,  'pv' INTEGER, 'post' INTEGER , 'content_type' INTEGER "
                    + ", 'show_type' INTEGER "
                    + ", 'imgs_count' INTEGER ,'info_tid' TEXT)";
            db.execSQL(sql);
            db.execSQL("CREATE TABLE 'status' ('tid' String PRIMARY KEY NOT NULL, 'read' INTEGER)");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }


    /**
     * Creates both tables; endTransaction in finally rolls back if either CREATE fails, so a
     * half-made schema is never committed.
     */
    private void createTables(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            String sql = "CREATE TABLE 'info' ('tid' String PRIMARY KEY NOT NULL, 'c_id' TEXT,"
                    + " 'uid' TEXT,  'title' TEXT, 'src_url' TEXT, 'src_name' TEXT , "
                    + " 'status' TEXT,  'imgs' TEXT, 'content' TEXT,  'read' INTEGER ,"
                    + "'video' TEXT ,  'pv' INTEGER, 'post' INTEGER , 'content_type' INTEGER "
                    + ", 'show_type' INTEGER "
                    + ", 'imgs_count' INTEGER ,'info_tid' TEXT)";

            db.execSQL(sql);

            sql = "CREATE TABLE 'status' ('tid' String PRIMARY KEY NOT NULL, 'read' INTEGER)";
            db.execSQL(sql);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
