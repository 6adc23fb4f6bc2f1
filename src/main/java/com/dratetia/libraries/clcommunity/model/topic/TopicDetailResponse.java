package com.dratetia.libraries.clcommunity.model.topic;

import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.base.ApiResponse;

/**
 * A topic with its author and the forum it was posted in.
 */
public class TopicDetailResponse extends ApiResponse {
    public Data data;

    public static class Data {
        public ForumTopicModel topic;
        public UserInfo user;
        public ForumModel forum;
    }
}
