package com.dratetia.libraries.clcommunity.model.topic;

import com.dratetia.libraries.clcommunity.model.ForumModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.base.ApiResponse;

import java.util.List;
import java.util.Map;

/** One page of a forum's topics (newest first) with the forum, their authors and the next cursor. */
public class ForumTopicListResponse extends ApiResponse {
    public Data data;

    public static class Data {
        public ForumModel forum;
        public List<ForumTopicModel> topic;
        public Map<String, UserInfo> user;
        public String pos;
    }
}
