package com.branonex.libries.send.draft.model;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of the Draft table: a topic being written or waiting to be sent. state is 1 while it waits
 * for ServiceSubmitTopic and 32 while it is a saved draft; type is the kind of topic (1 a normal one).
 */
public class ForumDraftModel {
    private long id;
    private String title;
    private String content;
    private String fid;
    private String forumName;
    private String tid;
    private String uid;
    private int type;
    private int state;
    private long createTime;
    private String extraJson;
    private final DraftExtra draftExtra = new DraftExtra();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getForumName() {
        return forumName;
    }

    public void setForumName(String forumName) {
        this.forumName = forumName;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getExtraJson() {
        return extraJson;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public DraftExtra getDraftExtra() {
        return draftExtra;
    }

    /** A photo kept with a draft. */
    public static class Image {
        public String url;
        public String describe;
        public String successUrl;
    }

    /** Extra values of a topic kind, kept as the draft's extra JSON. */
    public static class DraftExtra {
        public final Map<String, String> values = new HashMap<>();
    }
}
