package com.dratetia.libraries.clcommunity.model.chelunhui;

/** A category of forums: its picture, name, description and forum count; host_forum 1 for the host category. */
public class ForumCategory {
    private String id;
    private String name;
    private String pic;
    private String cate_desc;
    private String forum_count;
    private int host_forum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getCate_desc() {
        return cate_desc;
    }

    public String getForum_count() {
        return forum_count;
    }

    public int getHost_forum() {
        return host_forum;
    }
}
