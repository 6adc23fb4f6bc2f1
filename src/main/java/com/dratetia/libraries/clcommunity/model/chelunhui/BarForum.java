package com.dratetia.libraries.clcommunity.model.chelunhui;

/**
 * A forum of a category list: a single forum (forum_count 1, with fid) or a group of forums (id, its
 * count), with the pinyin it is sorted under.
 */
public class BarForum {
    private String id;
    private String fid;
    private String name;
    private String pic;
    private String pinyin;
    private String forum_count;
    private String members;
    private String allposts;
    private int auth;
    private String is_new;

    public String getId() {
        return id;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getPinyin() {
        return pinyin;
    }

    public String getForum_count() {
        return forum_count;
    }

    public String getMembers() {
        return members;
    }

    public String getAllposts() {
        return allposts;
    }

    public int getAuth() {
        return auth;
    }

    public String getIs_new() {
        return is_new;
    }
}
