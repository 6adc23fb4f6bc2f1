package com.dratetia.libraries.clcommunity.model.topic;

import com.dratetia.libraries.clcommunity.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.base.ApiResponse;
import com.dratetia.support.clchelunhelper.model.ReplyToMeModel;

import java.util.List;
import java.util.Map;

/**
 * One page of a topic's replies, oldest first, with the repliers by uid; pos is the cursor of the
 * next page and is empty after the last one.
 */
public class ReplyListResponse extends ApiResponse {
    public Data data;

    public static class Data {
        public List<ReplyToMeModel> post;
        public Map<String, UserInfo> user;
        public String pos;
    }
}
