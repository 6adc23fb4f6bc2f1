/*
 * Stores and reads per-channel information items in a local SQLite database, keeping about maxRows
 * rows per channel id in the info table. replaceInformations trims a channel's rows and then
 * upserts the new list inside one transaction. queryInformations reads the rows back through
 * cursorToInformation, which mirrors the column mapping of toContentValues; image and video lists
 * are kept as Gson JSON text. Read flags are also kept in a separate status table keyed by tid,
 * written by saveReadStatus and read by loadReadStatus. The remaining update methods change pv or
 * post on an existing info row and never insert, and errors inside each query are printed and
 * swallowed rather than thrown.
 */
package com.dratetia.libraries.clinfo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dratetia.support.clchelunhelper.misc.GsonHolder;
import com.dratetia.libraries.clinfo.data.model.InformationSummary;
import com.dratetia.libraries.clinfo.model.HeadTopicModel;
import com.dratetia.libraries.clinfo.model.Video;

import java.util.ArrayList;
import java.util.List;

public final class InformationDao {

    public static final Companion Companion = new Companion();
    private final InformationDatabaseHelper helper;
    /**
     * Upper bound on rows per channel, used both to size the trim in replaceInformations and as
     * the LIMIT in queryInformations.
     */
    private static int maxRows;

    static {
        maxRows = 10;
    }

    /**
     * Takes the process-wide helper, so every DAO instance works on the same SQLiteOpenHelper and
     * database file.
     */
    public InformationDao(Context context) {

        InformationDatabaseHelper instance = InformationDatabaseHelper.getInstance(context);
        this.helper = instance;
    }

    /**
     * Replaces a channel's cached list in two steps. It first deletes enough existing rows of c_id
     * that the stored count plus the list size does not exceed maxRows. It then writes each item
     * with a non-empty tid, updating the row when that tid already exists and inserting it
     * otherwise.
     */
    public final void replaceInformations(String c_id, List<? extends HeadTopicModel> informationList) {

        SQLiteDatabase db = this.helper.getWritableDatabase();
        // The trim and the writes below are committed together at setTransactionSuccessful and
        // endTransaction.
        db.beginTransaction();
        Cursor cursor = null;
        try {

            cursor = db.rawQuery("select tid from info where c_id = ?", new String[]{c_id});
            if (cursor != null) {

                // Drop stored rows of this channel to make room for the new list
                int deleteCount = cursor.getCount() + informationList.size() - maxRows;
                // Example: 8 stored rows and 5 new items with maxRows 10 give 8 + 5 - 10 = 3, so
                // the first 3 tids the cursor returns are deleted; a zero or negative count
                // deletes nothing. The query has no ORDER BY, so which rows go first is whatever
                // order SQLite returns them in.
                while (deleteCount > 0 && cursor.moveToNext()) {
                    db.delete("info", " tid = ?", new String[]{cursor.getString(0)});
                    deleteCount--;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Walks the list from last to first, so the first item of the list is written last; items
        // whose tid is null or empty are skipped because tid is the primary key.
        for (int i = informationList.size() - 1; i >= 0; i--) {
            HeadTopicModel information = informationList.get(i);
            if (TextUtils.isEmpty(information.getTid())) {
                continue;
            }
            ContentValues contentValues = this.toContentValues(c_id, information);

            try {
                // The existence check is by tid alone, so the row found may belong to another
                // channel; an update then also rewrites its c_id to this channel.
                cursor = db.rawQuery("select tid from info where tid = ?", new String[]{information.getTid()});
                if (cursor != null && cursor.moveToNext()) {
                    db.update("info", contentValues, " tid = ?", new String[]{information.getTid()});
                } else {
                    db.insert("info", null, contentValues);
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }


        // Marks the whole batch committed; failures on single rows were caught above, so they do
        // not roll back the other rows.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Returns up to maxRows items of channel c_id in the order SQLite yields them. An unknown
     * channel gives an empty list, and if reading fails midway the rows read so far are returned.
     */
    public final List<HeadTopicModel> queryInformations(String c_id) {

        SQLiteDatabase db = this.helper.getReadableDatabase();
        List<HeadTopicModel> informations = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("select * from info where c_id = ? limit " + maxRows, new String[]{c_id});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    HeadTopicModel information = this.cursorToInformation(cursor);
                    if (information != null) {
                        informations.add(information);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return informations;
    }

    /**
     * Rebuilds one HeadTopicModel from the current cursor row by copying it into ContentValues and
     * reading each column by name. It is the inverse of toContentValues, so a column added to one
     * must be added to the other.
     */
    private final HeadTopicModel cursorToInformation(Cursor cursor) {

        ContentValues cv = new ContentValues(cursor.getColumnCount());
        DatabaseUtils.cursorRowToContentValues(cursor, cv);
        HeadTopicModel information = new HeadTopicModel();
        information.setTid(cv.getAsString("tid"));
        information.setTitle(cv.getAsString("title"));
        information.setSrc_url(cv.getAsString("src_url"));
        information.setSrc_name(cv.getAsString("src_name"));
        String imgStr = cv.getAsString("imgs");
        // A null or empty imgs column leaves the model's imgs unset instead of parsing JSON; the
        // video column below is handled the same way.
        if (!TextUtils.isEmpty(imgStr)) {
            List<String> imgs = GsonHolder.getGson().fromJson(imgStr, new InformationDao$StringListTypeToken().getType());
            information.setImgs( imgs);
        }

        information.setContent(cv.getAsString("content"));
        Integer read = cv.getAsInteger("read");
        // Only a stored 1 reads as true; null, 0 or any other value reads as false.
        information.setRead( read != null && read == 1);
        String videoStr = cv.getAsString("video");
        if (!TextUtils.isEmpty(videoStr)) {
            List<Video> videos = GsonHolder.getGson().fromJson(videoStr, new InformationDao$VideoListTypeToken().getType());
            information.setVideo( videos);
        }

        information.setPv(cv.getAsString("pv"));

        // post and imgs_count are unboxed with intValue, so these columns are expected to hold a
        // value in every row.
        Integer post = cv.getAsInteger("post");
        information.setPosts(post.intValue());

        Integer contentType = cv.getAsInteger("content_type");
        information.setContent_type(contentType);

        Integer showType = cv.getAsInteger("show_type");
        information.setShow_type(showType);

        Integer imgsCount = cv.getAsInteger("imgs_count");
        information.setImgs_count(imgsCount.intValue());
        information.setInfo_tid( cv.getAsString("info_tid"));
        return information;
    }

    /**
     * Maps one item to column values for the info table and tags it with the given c_id.
     */
    private final ContentValues toContentValues(String c_id, HeadTopicModel item) {

        ContentValues cv = new ContentValues();
        cv.put("c_id", c_id);
        cv.put("tid", item.getTid());
        cv.put("title", item.getTitle());
        cv.put("src_url", item.getSrc_url());
        cv.put("src_name", item.getSrc_name());

        List<String> imgList = item.getImgs();
        // imgs and video are put only when the lists are non-null. An insert then leaves the
        // column null, and an update leaves the stored JSON as it was.
        if (imgList != null) {
            cv.put("imgs", GsonHolder.getGson().toJson(imgList));
        }

        cv.put("content", item.getContent());
        // read is stored as 1 or 0, matching the read == 1 test in cursorToInformation.
        cv.put("read", item.isRead() ? 1 : 0);

        List<Video> videoList = item.getVideo();
        if (videoList != null) {
            cv.put("video", GsonHolder.getGson().toJson(videoList));
        }

        cv.put("pv", item.getPv());
        cv.put("post", item.getPosts());
        cv.put("content_type", item.getContent_type());
        cv.put("show_type", item.getShow_type());
        cv.put("imgs_count", item.getImgs_count());
        cv.put("info_tid", item.getInfo_tid());
        return cv;
    }

    /**
     * Records the item's read flag in the status table keyed by tid, updating the row when it
     * exists and inserting it otherwise. replaceInformations never touches the status table, so
     * flags kept here outlive trimmed info rows. A null tid does nothing.
     */
    public final void saveReadStatus(HeadTopicModel information) {

        String tid = information.getTid();
        if (tid == null) {
            return;
        }

        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("tid", information.getTid());
        cv.put("read", information.isRead() ? 1 : 0);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select tid from status where tid = ?", new String[]{tid});
            if (cursor != null && cursor.moveToNext()) {
                db.update("status", cv, " tid = ?", new String[]{tid});
            } else {
                db.insert("status", null, cv);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Sets pv on the info row with this tid only when such a row exists; a missing tid writes
     * nothing. The count is put as text, so 42 is stored from "42".
     */
    public final void updatePv(int pv, String tid) {

        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        Cursor cursor = null;

        try {
            cv.put("pv", String.valueOf(pv));

            cursor = db.rawQuery("select tid from info where tid = ?", new String[]{tid});
            if (cursor != null && cursor.moveToNext()) {
                db.update("info", cv, " tid = ?", new String[]{tid});
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Uses the same existence check as updatePv, but stores the given post string as it is.
     */
    public final void updatePost(String post, String tid) {

        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("post", post);

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select tid from info where tid = ?", new String[]{tid});
            if (cursor != null && cursor.moveToNext()) {
                db.update("info", cv, " tid = ?", new String[]{tid});
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Copies the summary's posts value onto the info row whose tid matches the summary's tid, and
     * does nothing when no such row is stored.
     */
    public final void updatePostsFromSummary(InformationSummary information) {

        SQLiteDatabase db = this.helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("post", information.posts);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select tid from info where tid = ?", new String[]{information.tid});
            if (cursor != null && cursor.moveToNext()) {
                db.update("info", cv, " tid = ?", new String[]{information.tid});
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Sets the item's read flag from the status table. It is true only when a row for its tid
     * holds 1, and false when the row is missing or holds anything else. A null tid returns at
     * once and leaves the flag unchanged.
     */
    public final void loadReadStatus(HeadTopicModel information) {

        String tid = information.getTid();
        if (tid == null) {
            return;
        }

        SQLiteDatabase db = this.helper.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select read from status where tid = ? ", new String[]{tid});
            information.setRead(cursor != null && cursor.moveToNext() && cursor.getInt(0) == 1);

            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    public static final class Companion {
        private Companion() {
        }

    }

}
