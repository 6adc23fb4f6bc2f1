/*
 * Keeps a local SQLite copy of one toolbox category's tool list in step with a remote API and
 * reads it back for display. refresh fetches the remote list and passes it to syncTools, which
 * inserts, updates or deletes rows scoped to the category's classifier inside a transaction; it
 * then reads the rows back through getLocalTools. getBadgeCount refreshes, sums the badges of new
 * items and sets refreshPending, so the next refresh within 30 seconds of the last fetch reuses
 * the local rows. markSeen in the companion clears an item's new flag and badge on the model and
 * in its row.
 */
package com.dratetia.support.toolsbox;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import retrofit2.Call;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ToolsBoxRepository {

    private final Context ctx;
    /**
     * Supplies classifier() to scope every query, update and delete to one category's rows, plus
     * channel() and position() for the remote request.
     */
    private final ToolsBoxCategory toolsBoxClassifier;
    /**
     * Builds the API client through ApisProvider only when getApis is first called; Kotlin's
     * default lazy is synchronized, so concurrent first calls still build one client.
     */
    private final Lazy apis$delegate = LazyKt.lazy((Function0) ApisProvider.INSTANCE);
    /**
     * Time of the last fetch that returned a non-null data list; failed fetches and empty bodies
     * leave it unchanged.
     */
    private long lastFetchMillis;
    /**
     * Set by getBadgeCount and cleared by the next refresh that takes the 30-second shortcut, so
     * at most one refresh after each badge count skips the network.
     */
    private boolean refreshPending;


    public static final Companion Companion = new Companion(null);


    public ToolsBoxRepository(Context ctx, ToolsBoxCategory toolsBoxClassifier) {
        this.ctx = ctx;
        this.toolsBoxClassifier = toolsBoxClassifier;
    }

    /**
     * Reads this category's rows ordered by seq into models; any exception is printed and the rows
     * gathered so far are returned, so callers get an empty or partial list rather than an error.
     */
    public final List<ToolsBoxModel> getLocalTools() {
        ArrayList<ToolsBoxModel> list = new ArrayList();
        SQLiteDatabase db = ToolsBoxDatabase.Companion.getInstance(this.ctx).getReadableDatabase();

        try {
            Closeable closeable = (Closeable) db.query("tools_box", ToolsBoxColumns.Companion.getColumns(), "classifier = ?", new String[]{this.toolsBoxClassifier.classifier()}, (String) null, (String) null, "seq", (String) null);
            Throwable cause = null;

            try {
                Cursor cursor = (Cursor) closeable;

                while (cursor.moveToNext()) {
                    ContentValues data = new ContentValues();
                    // Copies every selected column of the row, id included, which markSeen later
                    // uses to address the row.
                    DatabaseUtils.cursorRowToContentValues(cursor, data);
                    list.add(new ToolsBoxModel(data));
                }

                Unit unit = Unit.INSTANCE;
            } catch (Throwable e) {
                cause = e;
                throw e;
            } finally {
                // Closes the cursor in every case, attaching a close failure to an earlier
                // throwable instead of hiding it.
                CloseableKt.closeFinally(closeable, cause);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Fetches the remote list synchronously, blocking the calling thread, syncs it into the
     * database and returns the local rows; network or parsing failures are printed and the
     * existing rows are returned.
     */
    public final List<ToolsBoxModel> refresh() {
        List localTools;
        if (Intrinsics.areEqual((Object) "-", (Object) this.toolsBoxClassifier.channel())) {
            // A channel of "-" marks a category with no remote source; this error is thrown to the
            // caller rather than caught, so such categories must not be refreshed.
            throw new IllegalAccessError("NON_CHANNEL no remote data");
        } else {
            // Reuse the local data once if the last remote fetch is less than 30 seconds old
            if (this.refreshPending && System.currentTimeMillis() - this.lastFetchMillis < TimeUnit.SECONDS.toMillis((long) 30)) {
                this.refreshPending = false;
                return this.getLocalTools();
            }

            try {
                ToolsBoxResponse response;
                Call<ToolsBoxResponse> call;
                // The main category asks for all apps and ignores channel and position; every
                // other category asks by channel.
                if (this.toolsBoxClassifier instanceof MainToolsBox) {
                    call = this.getApis().getAllApps();
                } else {
                    // A position of "-" means none, so null is sent instead.
                    String pos = Intrinsics.areEqual((Object) this.toolsBoxClassifier.position(), (Object) "-") ? null : this.toolsBoxClassifier.position();
                    call = this.getApis().getAppList(this.toolsBoxClassifier.channel(), pos);
                }

                // Retrofit gives a null body for unsuccessful responses, which skips the sync and
                // leaves the stored rows as they were.
                response = call.execute().body();
                if (response != null) {
                    Object list = response.getData();
                    if (list != null) {
                        // An empty but non-null list still reaches syncTools and deletes every row
                        // of this category.
                        this.syncTools((List) list);
                        this.lastFetchMillis = System.currentTimeMillis();
                    }
                }
            } catch (Exception prior) {
                prior.printStackTrace();
            }

            localTools = this.getLocalTools();
        }

        return localTools;
    }

    /**
     * Each refreshed item with is_new = 1 adds its badge when positive and 1 otherwise. Example:
     * new items with badges 3, null and -1 plus an old item with badge 5 give 3 + 1 + 1 = 5.
     */
    public final int getBadgeCount() {
        int cnt = 0;

        for (ToolsBoxModel tool : this.refresh()) {
            Integer isNew = tool.getIsNew();
            if (isNew != null && 1 == isNew) {
                Integer badge = tool.getBadge();
                int intValue = badge != null ? badge : 0;
                if (intValue > 0) {
                    cnt += intValue;
                } else {
                    ++cnt;
                }
            }
        }

        // Arms the refresh shortcut so a list refresh right after this count reuses the rows just
        // fetched.
        this.refreshPending = true;
        return cnt;
    }

    /**
     * Mirrors the remote list into this category's rows: matched keys are updated, new keys
     * inserted and keys missing from the list deleted, all in one transaction; any exception is
     * printed and the transaction rolls back, leaving the rows unchanged.
     */
    public final void syncTools(List<ToolsBoxModel> list) {
        if (list.isEmpty()) {
            // Clears the category outright, outside any transaction.
            this.clearLocal();
        } else {
            SQLiteDatabase writableDatabase = ToolsBoxDatabase.Companion.getInstance(this.ctx).getWritableDatabase();
            writableDatabase.beginTransaction();

            try {
                HashMap existItemMap = new HashMap();
                // Loads key to version for the existing rows; entries still in the map after the
                // loop below are keys the remote list no longer has.
                Closeable closeable = (Closeable) writableDatabase.query("tools_box", new String[]{"key", "version"}, "classifier = ?", new String[]{this.toolsBoxClassifier.classifier()}, (String) null, (String) null, (String) null, (String) null);
                Throwable cause = null;

                try {
                    Cursor cursor = (Cursor) closeable;

                    while (cursor.moveToNext()) {
                        String key = cursor.getString(0);
                        existItemMap.put(key, cursor.getInt(1));
                    }

                    Unit unit = Unit.INSTANCE;
                } catch (Throwable e) {
                    cause = e;
                    throw e;
                } finally {
                    CloseableKt.closeFinally(closeable, cause);
                }

                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    ToolsBoxModel tool = (ToolsBoxModel) iterator.next();
                    Integer version = (Integer) existItemMap.get(tool.getKey());
                    if (version != null) {
                        // The version and new flag are overwritten only when the version differs,
                        // so an item already seen stays seen until the server changes its version.
                        boolean changed = true ^ Intrinsics.areEqual(version, tool.getVersion());
                        this.updateTool(writableDatabase, tool, changed);
                        // Removing the key spares its row from the delete below; a key repeated in
                        // the list is therefore inserted again on its later occurrences.
                        existItemMap.remove(tool.getKey());
                    } else {
                        this.insertTool(writableDatabase, tool);
                    }
                }

                Set existKeys = existItemMap.keySet();
                Iterable keys = (Iterable) existKeys;
                int isEmpty;
                // Joins the leftover keys with commas, with no prefix, suffix or length limit,
                // each escaped by SqlQuoter; keys a and b'c become 'a','b''c'.
                String inList = CollectionsKt.joinToString(keys, (CharSequence) ",", (CharSequence) "", (CharSequence) "", -1, (CharSequence) "...", (Function1) SqlQuoter.INSTANCE);
                CharSequence inListChars = inList;
                // isEmpty is 0 when at least one stale key remains, and only then does the delete
                // run.
                if (!(inListChars.length() == 0)) {
                    isEmpty = 0;
                } else {
                    isEmpty = 1;
                }

                // Remove local items that are no longer in the remote list
                if (isEmpty == 0) {
                    writableDatabase.delete("tools_box", "classifier = ? and key in (" + inList + ") ", new String[]{this.toolsBoxClassifier.classifier()});
                }

                // Without this mark endTransaction rolls back, which is what happens when any step
                // above throws.
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                writableDatabase.endTransaction();
            }

        }
    }

    private final void clearLocal() {
        ToolsBoxDatabase.Companion.getInstance(this.ctx).getWritableDatabase().delete("tools_box", "classifier = ?", new String[]{this.toolsBoxClassifier.classifier()});
    }

    /**
     * Rewrites an existing row matched by key and category; the badge is reset to 0 on every sync,
     * while update decides whether the version and is_new columns are overwritten. The classifier
     * column is not written because the where clause already fixes it.
     */
    private final void updateTool(SQLiteDatabase db, ToolsBoxModel data, boolean update) {
        ContentValues values = new ContentValues();
        values.put("key", data.getKey());
        values.put("name", data.getName());
        values.put("icon", data.getIcon());
        values.put("title", data.getTitle());
        values.put("title_color", data.getTitleColor());
        values.put("jtexts", data.getJtexts());
        values.put("desc", data.getTitle());
        values.put("cmd", data.getCmd());
        values.put("seq", data.getSeq());
        values.put("priority_text", data.getPriorityText());
        values.put("badge", 0);
        if (update) {
            values.put("version", data.getVersion());
            values.put("is_new", data.getIsNew());
        }

        values.put("gift_code", data.getGiftCode());
        values.put("rule_code", data.getRuleCode());
        values.put("rule_type", data.getRuleType());
        values.put("rule_icon", data.getRuleIcon());
        values.put("badge_text", data.getBadgeText());
        db.update("tools_box", values, "key =? and classifier = ?", new String[]{data.getKey(), this.toolsBoxClassifier.classifier()});
    }

    /**
     * Adds a new row with the server's badge, version and new flag, and stamps it with this
     * category's classifier, which every read and update filters on.
     */
    private final void insertTool(SQLiteDatabase db, ToolsBoxModel data) {
        ContentValues values = new ContentValues();
        values.put("key", data.getKey());
        values.put("name", data.getName());
        values.put("icon", data.getIcon());
        values.put("title", data.getTitle());
        values.put("title_color", data.getTitleColor());
        values.put("jtexts", data.getJtexts());
        values.put("desc", data.getTitle());
        values.put("cmd", data.getCmd());
        values.put("seq", data.getSeq());
        values.put("priority_text", data.getPriorityText());
        values.put("badge", data.getBadge());
        values.put("version", data.getVersion());
        values.put("is_new", data.getIsNew());
        values.put("gift_code", data.getGiftCode());
        values.put("rule_code", data.getRuleCode());
        values.put("rule_type", data.getRuleType());
        values.put("rule_icon", data.getRuleIcon());
        values.put("badge_text", data.getBadgeText());
        values.put("classifier", this.toolsBoxClassifier.classifier());
        db.insert("tools_box", (String) null, values);
    }

    /**
     * Static entry point for callers without a repository; it only forwards to markSeen.
     */
    public static final void saveTool(Context ctx, ToolsBoxModel data) {
        Companion.markSeen(ctx, data);
    }

    /**
     * The first call builds the API client; later calls reuse the same instance.
     */
    private final ToolsBoxApi getApis() {
        Lazy lazy = this.apis$delegate;
        return (ToolsBoxApi) lazy.getValue();
    }

    static final KProperty[] propertyDelegates;

    static {
        propertyDelegates = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ToolsBoxRepository.class), "apis", "getApis()Lcom/dratetia/support/toolsbox/ToolsBoxApis;"))};
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * An is_new of 1 becomes 0, and any badge of 0 or more, null counting as 0, becomes -1.
         * The model is changed in every case, but rows are updated only for a positive id, each in
         * its own statement without a transaction.
         */
        public final void markSeen(Context ctx, ToolsBoxModel toolBox) {
            SQLiteDatabase db = ToolsBoxDatabase.Companion.getInstance(ctx).getWritableDatabase();
            Integer isNew = toolBox.getIsNew();
            if (isNew != null && 1 == isNew) {
                toolBox.setIsNew(Integer.valueOf(0));
                if (toolBox.getId() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("is_new", Integer.valueOf(0));
                    db.update("tools_box", values, "id =?", new String[]{String.valueOf(toolBox.getId())});
                }
            }

            Integer badge = toolBox.getBadge();
            int badgeSign = badge != null ? badge : 0;
            if (badgeSign >= 0) {
                // A badge of -1 fails the >= 0 test, so a second call leaves it alone; the next
                // sync update writes 0 over it.
                toolBox.setBadge(-1);
                if (toolBox.getId() > 0) {
                    ContentValues values = new ContentValues();
                    values.put("badge", Integer.valueOf(-1));
                    db.update("tools_box", values, "id =?", new String[]{String.valueOf(toolBox.getId())});
                }
            }
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
