package com.dratetia.libraries.clwelfare.data;

import java.util.List;

/**
 * The hot search words, each with its tag colour.
 */
public class SearchHotWordsResponse extends BaseResponse<List<SearchHotWordsResponse.HotWord>> {

    public static class HotWord {
        private String title;
        private String color;

        public String getTitle() {
            return title;
        }

        public String getColor() {
            return color;
        }
    }
}
