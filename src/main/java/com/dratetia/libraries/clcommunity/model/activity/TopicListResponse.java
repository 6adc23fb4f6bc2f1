package com.dratetia.libraries.clcommunity.model.activity;

import java.util.List;

/**
 * One page of a feature's topics (topic/secondFeature): the topics and pos, the cursor to pass for
 * the next page.
 */
public class TopicListResponse {
    public String pos;
    public List<Topic> topic;

    public static class Topic {
        public String tid;
        public String type;
        public String ctime;
        public String title;
        public String content;
        public List<String> imgs;
        public String admires;
        public String posts;
        public String pv;
        public String src_url;
        public String src_name;
    }
}
