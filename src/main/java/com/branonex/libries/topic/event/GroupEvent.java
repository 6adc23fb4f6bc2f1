package com.branonex.libries.topic.event;

/** The group chosen for the topic being written. */
public class GroupEvent {
    public String groupId;
    public String groupName;

    public GroupEvent(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }
}
