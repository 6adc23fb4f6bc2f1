package com.dratetia.libraries.clcommunity.model;

/** A forum (board): its id, name, picture, introduction and counts. */
public class ForumModel {
    public String fid;
    public String name;
    public String picture;
    public String intro;
    public int members;
    public int all_posts;
    /** 1 for an authenticated forum. */
    public int auth;
    /** "1" for a new forum. */
    public String is_new;

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }
}
