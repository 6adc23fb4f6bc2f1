package com.branonex.libries.topic.event;

/** A forum was chosen in a forum list (fid, name), for the topic being written. */
public class ForumSelectedEvent {
    public final String fid;
    public final String name;

    public ForumSelectedEvent(String fid, String name) {
        this.fid = fid;
        this.name = name;
    }
}
