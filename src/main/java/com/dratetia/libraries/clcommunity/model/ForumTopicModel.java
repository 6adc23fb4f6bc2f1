package com.dratetia.libraries.clcommunity.model;

import com.dratetia.support.clchelunhelper.model.ImageModel;

import java.util.List;

/**
 * One community topic as the server sends it: ids of the topic, its forum and its author, the
 * title and text, the attached pictures, when it was posted (ctime, seconds) and how many replies
 * it has.
 */
public class ForumTopicModel {
    public String tid;
    public String fid;
    public String uid;
    public String title;
    public String content;
    public String ctime;
    public String posts;
    public List<ImageModel> img;
    /** The kind of topic, as flags (2: a report). */
    public String type;
    public int is_manager;
    public int is_son_manager;
    public int son_manager_power;

    public String getType() {
        return type;
    }
}
