/*
 * Search suggestions: hot car entries with key, url and image_url, a place_holder String and an
 * array of hot search keys.
 */
package cn.branonex.baojia.model;

import java.util.List;

public class HotSearchResponse extends ApiResult {
    public HotSearchData data;

    public static class HotSearchData {
        public List<HotCarItem> hot_cars;
        public String place_holder;
        public String[] hot_search_keys;

        public static class HotCarItem {
            public String key;
            public String url;
            public String image_url;
        }
    }
}
