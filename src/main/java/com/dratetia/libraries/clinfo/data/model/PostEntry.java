package com.dratetia.libraries.clinfo.data.model;

import java.util.List;

/**
 * Extras listed under an info article: related topics and cars.
 */
public class PostEntry {

    public List<TopicItem> topic;

    public List<CarItem> car;

    /**
     * A related topic; content_type "2" is an atlas.
     */
    public static class TopicItem {
        public String tid;
        public String info_tid;
        public String title;
        public String content_type;
        public String view_count;
        public List<String> imgs;
    }

    /**
     * A related car: picture, title, sub title (html) and the link it opens.
     */
    public static class CarItem {
        public String title;
        public String sub_title;
        public String pic;
        public String link;
    }

    /**
     * A reply listed with the extras.
     */
    public static class Reply {
    }
}
