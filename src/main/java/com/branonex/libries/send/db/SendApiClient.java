/*
 * Stores topic drafts and their photos in the Draft and Images tables reached through
 * ForumDBTools. values and read map a ForumDraftModel to and from the same d_ columns, and query
 * runs every draft lookup and returns the rows newest first. State 32 selects saved drafts and
 * state 1 drafts waiting to be sent. Photos are filed under a forum id, not under a draft's row
 * id.
 */
package com.branonex.libries.send.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.TopicImageModel;

import cn.branonex.user.storage.AccountStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Drafts and their photos in the forum database (ForumDBTools). A draft belongs to the signed-in
 * user; photos are kept under the forum id of their draft.
 */
public class SendApiClient {

    private final Context context;
    private final ForumDBTools tools;

    public SendApiClient(Context context) {
        // Keeps the application context, which lives as long as the process, rather than an
        // activity that may be passed in.
        this.context = context.getApplicationContext();
        this.tools = new ForumDBTools(this.context);
    }

    /**
     * A signed-out user yields an empty string, so the selection argument is never null and
     * matches only rows whose d_uid is empty.
     */
    private String uid() {
        String uid = AccountStore.getUserId(context);
        return uid == null ? "" : uid;
    }

    /**
     * d_id is left out, so an insert gets a new row id and an update leaves the row's id alone.
     */
    private static ContentValues values(ForumDraftModel d) {
        ContentValues v = new ContentValues();
        v.put("d_title", d.getTitle());
        v.put("d_content", d.getContent());
        v.put("d_fid", d.getFid());
        v.put("d_bname", d.getForumName());
        v.put("d_tid", d.getTid());
        v.put("d_uid", d.getUid());
        v.put("d_type", d.getType());
        v.put("d_state", d.getState());
        v.put("d_create_time", d.getCreateTime());
        v.put("d_extra", d.getExtraJson());
        return v;
    }

    /**
     * Reads the same column names that values writes, plus d_id; renaming a column means changing
     * both methods.
     */
    private static ForumDraftModel read(Cursor c) {
        ForumDraftModel d = new ForumDraftModel();
        d.setId(c.getLong(c.getColumnIndex("d_id")));
        d.setTitle(c.getString(c.getColumnIndex("d_title")));
        d.setContent(c.getString(c.getColumnIndex("d_content")));
        d.setFid(c.getString(c.getColumnIndex("d_fid")));
        d.setForumName(c.getString(c.getColumnIndex("d_bname")));
        d.setTid(c.getString(c.getColumnIndex("d_tid")));
        d.setUid(c.getString(c.getColumnIndex("d_uid")));
        d.setType(c.getInt(c.getColumnIndex("d_type")));
        d.setState(c.getInt(c.getColumnIndex("d_state")));
        d.setCreateTime(c.getLong(c.getColumnIndex("d_create_time")));
        d.setExtraJson(c.getString(c.getColumnIndex("d_extra")));
        return d;
    }

    /**
     * Rows come back newest first by d_create_time. The cursor is closed in finally even if
     * reading a row throws.
     */
    private List<ForumDraftModel> query(String where, String... args) {
        List<ForumDraftModel> out = new ArrayList<>();
        Cursor c = tools.getReadableDatabase().query("Draft", null, where, args, null, null, "d_create_time DESC");
        try {
            while (c.moveToNext()) {
                out.add(read(c));
            }
        } finally {
            c.close();
        }
        return out;
    }

    /** The signed-in user's saved draft of this topic kind (the newest), or null. */
    public ForumDraftModel getDraft(int type) {
        // Because the list is newest first, index 0 is the most recent saved draft of this type.
        List<ForumDraftModel> found = query("d_uid = ? AND d_type = ? AND d_state = 32", uid(), String.valueOf(type));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The drafts of uid waiting to be sent, oldest first. */
    public List<ForumDraftModel> getWaitingDrafts(String uid) {
        List<ForumDraftModel> found = query("d_uid = ? AND d_state = 1", uid == null ? "" : uid);
        // Reversing the newest-first list gives oldest first, so the drafts waiting longest are
        // sent first.
        java.util.Collections.reverse(found);
        return found;
    }

    /** The saved drafts of uid, newest first. */
    public List<ForumDraftModel> getDrafts(String uid) {
        return query("d_uid = ? AND d_state = 32", uid == null ? "" : uid);
    }

    public int countDrafts(String uid) {
        // Loads every matching row only to count them.
        return query("d_uid = ? AND d_state = 32", uid == null ? "" : uid).size();
    }

    public void insertDraft(ForumDraftModel draft) {
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted, and the draft then
        // carries that id.
        long id = tools.getWritableDatabase().insert("Draft", null, values(draft));
        draft.setId(id);
    }

    public void updateDraft(ForumDraftModel draft) {
        tools.getWritableDatabase().update("Draft", values(draft), "d_id = ?", new String[]{String.valueOf(draft.getId())});
    }

    public void deleteDraft(ForumDraftModel draft) {
        tools.getWritableDatabase().delete("Draft", "d_id = ?", new String[]{String.valueOf(draft.getId())});
    }

    public List<ForumDraftModel.Image> getImages(String fid) {
        List<ForumDraftModel.Image> out = new ArrayList<>();
        // image_draft_id holds the forum id, and String.valueOf turns a null fid into "null". Rows
        // are returned in image_id order.
        Cursor c = tools.getReadableDatabase().query("Images", null, "image_draft_id = ?", new String[]{String.valueOf(fid)},
                null, null, "image_id");
        try {
            while (c.moveToNext()) {
                ForumDraftModel.Image image = new ForumDraftModel.Image();
                image.url = c.getString(c.getColumnIndex("image_url"));
                image.describe = c.getString(c.getColumnIndex("image_describe"));
                image.successUrl = c.getString(c.getColumnIndex("image_success_url"));
                out.add(image);
            }
        } finally {
            c.close();
        }
        return out;
    }

    public void clearImages(String fid) {
        tools.getWritableDatabase().delete("Images", "image_draft_id = ?", new String[]{String.valueOf(fid)});
    }

    /**
     * Each photo is inserted on its own, with image_state set to 0. A null list saves nothing, and
     * callers clear the old rows first with clearImages.
     */
    public void saveImages(List<TopicImageModel> images, String fid) {
        if (images == null) {
            return;
        }
        SQLiteDatabase db = tools.getWritableDatabase();
        for (TopicImageModel image : images) {
            ContentValues v = new ContentValues();
            v.put("image_url", image.path);
            v.put("image_describe", image.describe);
            v.put("image_success_url", image.successUrl);
            v.put("image_state", 0);
            v.put("image_draft_id", fid);
            db.insert("Images", null, v);
        }
    }
}
