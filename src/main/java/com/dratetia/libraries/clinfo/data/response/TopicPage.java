package com.dratetia.libraries.clinfo.data.response;

import java.util.List;

/**
 * One page of a topic feed: the topics and the cursor (pos) to continue from.
 */
public class TopicPage<T> {

    private List<T> topic;

    private String pos;

    public List<T> getTopic() {
        return topic;
    }

    public void setTopic(List<T> topic) {
        this.topic = topic;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
