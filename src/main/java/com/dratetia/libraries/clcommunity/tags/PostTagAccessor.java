/*
 * Reads and replaces the tag names stored in post_tag, using the shared TagDatabase returned by
 * getDatabase. getAllTags and searchTags query the readable database, skip null or empty names,
 * and always return a list, which is empty when nothing matches or the query fails. saveTags
 * replaces the whole table with a new list in one transaction.
 */
package com.dratetia.libraries.clcommunity.tags;

import kotlin.jvm.internal.Intrinsics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dratetia.libraries.clcommunity.model.tag.QuestionTagJson;

import java.util.ArrayList;
import java.util.List;

public final class PostTagAccessor {
    private final TagDatabase database;

    public PostTagAccessor(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "ctx");
        this.database = TagDatabase.Companion.getDatabase(context);
    }

    public final List<String> getAllTags() {
        ArrayList<String> tags = new ArrayList<>();
        TagDatabase tagDatabase = this.database;
        if (tagDatabase != null) {
            SQLiteDatabase readableDatabase = tagDatabase.getReadableDatabase();
            Cursor cursor = null;
            try {
                // Only the NAME column is read, and with no ORDER BY the rows come back in
                // whatever order SQLite returns them.
                cursor = readableDatabase.rawQuery("SELECT NAME FROM post_tag", null);
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    if (!TextUtils.isEmpty(name)) {
                        tags.add(name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return tags;
    }

    public final ArrayList<String> searchTags(String word) {
        Intrinsics.checkParameterIsNotNull(word, "word");
        ArrayList<String> tags = new ArrayList<>();
        TagDatabase tagDatabase = this.database;
        if (tagDatabase != null) {
            SQLiteDatabase readableDatabase = tagDatabase.getReadableDatabase();
            Cursor cursor = null;
            try {
                // The word is wrapped in % and bound as an argument, so it matches names that
                // contain it anywhere: "oil" finds "engine oil", and an empty word matches every
                // row. A % or _ inside the word still acts as a wildcard.
                cursor = readableDatabase.rawQuery("SELECT NAME FROM post_tag WHERE NAME LIKE ?", new String[]{"%" + word + "%"});
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    if (!TextUtils.isEmpty(name)) {
                        tags.add(name);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return tags;
    }

    public final void saveTags(List<QuestionTagJson.Data.QuestionTagModel> questionTagModels) {
        Intrinsics.checkParameterIsNotNull(questionTagModels, "questionTagModels");
        TagDatabase tagDatabase = this.database;
        if (tagDatabase != null) {
            SQLiteDatabase writableDatabase = tagDatabase.getWritableDatabase();
            writableDatabase.beginTransaction();
            // Existing rows are deleted first, so an empty list leaves the table empty once the
            // transaction commits.
            writableDatabase.delete("post_tag", null, null);
            for (QuestionTagJson.Data.QuestionTagModel tagModel : questionTagModels) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", tagModel.getId());
                contentValues.put("type", tagModel.getType());
                contentValues.put("name", tagModel.getName());
                contentValues.put("uid", tagModel.getUid());
                // The version column is never set, so it stays NULL. When an id repeats, insert
                // returns -1 instead of throwing, so the first model with that id is the one kept.
                writableDatabase.insert("post_tag", null, contentValues);
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        }
    }
}
