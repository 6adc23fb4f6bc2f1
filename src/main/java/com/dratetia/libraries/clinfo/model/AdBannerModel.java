package com.dratetia.libraries.clinfo.model;

import java.util.List;

/**
 * Operation banner shown at the top of an info channel, cached per channel with its update time.
 */
public class AdBannerModel {

    public long updated_at;

    public List<InfoTag> list;

    /**
     * One banner page: picture, caption text, link opened on tap and the time the page expires.
     */
    public static class InfoTag {

        public String pic;

        public String text;

        public String link;

        public long end_time;
    }
}
