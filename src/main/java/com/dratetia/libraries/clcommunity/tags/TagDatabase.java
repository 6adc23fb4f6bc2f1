/*
 * Owns the SQLite file tagDataBase.sqlite, schema version 1, which holds the post_tag table, and
 * keeps one process-wide instance of the helper. Companion.getDatabase creates that instance
 * lazily while holding LOCK. A second null check inside the lock stops two threads that both saw
 * null from each building a helper. The helper is always built from the application context rather
 * than the caller's context. The static getInstance, setInstance and getLock let the companion
 * reach the shared field and lock.
 */
package com.dratetia.libraries.clcommunity.tags;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TagDatabase extends SQLiteOpenHelper {
    public static final Companion Companion = new Companion(null);
    private static volatile TagDatabase instance = null;
    private static final Object LOCK = new Object();

    public TagDatabase(Context context) {
        super(context, "tagDataBase.sqlite", null, 1);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        // The table is created inside a transaction. id is the primary key, and version is an
        // extra integer column next to type, name and uid.
        db.beginTransaction();
        db.execSQL("CREATE TABLE post_tag ('id' INTEGER PRIMARY KEY NOT NULL ,'type' INTEGER,'name' VARCHAR ,'uid' VARCHAR,'version' INTEGER)");
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // With the version fixed at 1, this has nothing to migrate and leaves the schema as it is.
        Intrinsics.checkParameterIsNotNull(db, "db");
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final TagDatabase getDatabase(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (getInstance() == null) {
                synchronized (getLock()) {
                    if (getInstance() == null) {
                        Context applicationContext = context.getApplicationContext();
                        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
                        setInstance(new TagDatabase(applicationContext));
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }
            return getInstance();
        }
    }

    public static final TagDatabase getInstance() {
        return instance;
    }

    public static final void setInstance(TagDatabase tagDatabase) {
        instance = tagDatabase;
    }

    public static final Object getLock() {
        return LOCK;
    }
}
