package com.branonex.libries.send.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Access to the forum database (drafts and their images), kept in {@link DraftDbHelper}. */
public class ForumDBTools {

    private final DraftDbHelper helper;

    public ForumDBTools(Context context) {
        helper = DraftDbHelper.getInstance(context);
    }

    public SQLiteDatabase getReadableDatabase() {
        return helper.getReadableDatabase();
    }

    public SQLiteDatabase getWritableDatabase() {
        return helper.getWritableDatabase();
    }
}
