package com.dratetia.libraries.clinfo.data.atlas;

import java.util.List;

/**
 * An atlas (picture article) as topic/detail answers it: the topic with its pictures, reply count
 * and the caller's like and manager flags.
 */
public class AtlasTopic {
    public TopicInfo topic;

    public static class TopicInfo {
        public String tid;
        public String fid;
        public String title;
        public int is_admire;
        public int posts;
        public int is_manager;
        public int is_son_manager;
        public List<AtlasImage> img;
    }

    public static class AtlasImage {
        public String url;
        public String description;
    }
}
