package com.branonex.libries.topic.event;

/** The forum chosen for the topic being written. */
public class ForumEvent {
    public String fid;
    public String name;

    public ForumEvent(String fid, String name) {
        this.fid = fid;
        this.name = name;
    }
}
