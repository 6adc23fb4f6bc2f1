/*
 * Opens a single SQLite database for drafts and creates its two tables on first open. Callers get
 * the shared helper through getInstance, which builds it lazily under a lock from the application
 * context. onCreate then runs once, when the database file is first created, making the Draft
 * table and an Images table whose rows refer to a draft through a plain integer column with no
 * declared foreign key.
 */
package com.branonex.libries.send.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DraftDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "forumDataBase_v3.sqlite";
    private static final int VERSION = 1;

    private static DraftDbHelper instance;

    private static final Object lock = new Object();

    private DraftDbHelper(Context context) {
       super(context, DB_NAME, null, VERSION);
    }
    
    /**
     * Double-checked locking: the outer check skips the lock once the helper exists, and the inner
     * check stops two threads that both saw null from building two helpers. Only the application
     * context is kept, so the helper never holds an Activity.
     */
    public static DraftDbHelper getInstance(Context context) {
    	if(instance == null) {
    		synchronized (lock) {
				if(instance == null) {
					instance = new DraftDbHelper(context.getApplicationContext());
				}
			}
    	}
    	return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables are created in one transaction; any exception is printed and swallowed, so
        // onCreate itself never fails.
        try {
        	db.beginTransaction();
        	db.execSQL("CREATE TABLE \"Draft\" (\"d_id\" INTEGER PRIMARY KEY  NOT NULL  DEFAULT (0) ," +
					"\"d_title\" VARCHAR,\"d_content\" VARCHAR," +
					"\"d_img_path\" VARCHAR,\"d_create_time\" NUMERIC,\"d_uid\" VARCHAR,"
					+ "\"d_state\" INTEGER,\"d_type\" INTEGER,\"d_fid\" VARCHAR,\"d_tid\" VARCHAR,\"d_quote\" INTEGER,"
					+ "\"d_img_success\" INTEGER DEFAULT (0) , " +
							"\"d_bname\" VARCHAR, \"d_img_success_path\" VARCHAR,"
									+ "\"d_enble_loc\" INTEGER,\"d_province\" VARCHAR,\"d_city\" VARCHAR,\"d_district\" VARCHAR,"
									+ "\"d_tag_id\" VARCHAR,\"d_tag_type\" INTEGER,\"d_tag_name\" VARCHAR,\"d_tag_temp\" VARCHAR,"
									+ "\"d_temp\" VARCHAR,\"d_pub\" INTEGER,\"d_auth_id\" VARCHAR,\"d_at_friend\" VARCHAR,"
											+"\"d_voice_success_path\" VARCHAR,\"d_extra\" VARCHAR"+
							")");
			db.execSQL("CREATE TABLE \"Images\" (\"image_id\" INTEGER PRIMARY KEY  NOT NULL , \"image_url\" VARCHAR, \"image_describe\" VARCHAR,"
					+ "\"image_state\" INTEGER, \"image_draft_id\" INTEGER, \"image_success_url\" VARCHAR)");
			db.setTransactionSuccessful();
        	db.endTransaction();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
