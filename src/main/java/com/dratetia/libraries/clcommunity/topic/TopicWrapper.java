/*
 * Keeps the ForumTopicModel passed to its constructor in a private field that nothing here reads.
 */
package com.dratetia.libraries.clcommunity.topic;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

public final class TopicWrapper {

    /*原始帖子数据*/
    @SuppressWarnings("unused")
    private ForumTopicModel topic;

    public TopicWrapper(ForumTopicModel topic) {
        this.topic = topic;
    }
}
